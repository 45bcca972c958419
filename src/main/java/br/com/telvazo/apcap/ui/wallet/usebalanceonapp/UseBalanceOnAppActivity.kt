/*
 * Screen where the user enters an amount to move from the available balance, with the confirm
 * button enabled only for positive multiples of 5. onCreate builds the layout, toolbar and
 * presenter, then sets the initial view state, and attaches listeners last. The presenter runs the
 * transfer and calls back displayLoading, displayError or goBack. The maximum balance comes from
 * an intent extra and is only displayed here.
 */
package br.com.telvazo.apcap.ui.wallet.usebalanceonapp

import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseActivity
import br.com.telvazo.apcap.utils.extensions.afterTextChanged
import br.com.telvazo.apcap.utils.extensions.fromHtml

import kotlinx.android.synthetic.main.activity_use_balance_on_app.*

class UseBalanceOnAppActivity : BaseActivity(), UseBalanceonAppContract.View {

    private lateinit var presenter: UseBalanceonAppContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_balance_on_app)

        setToolbar("", true)
        setPresenter()
        // Runs before setListeners, so setting the initial "0" text does not go through the text
        // watcher, and the button is disabled explicitly instead.
        setView()
        setListeners()
    }

    override fun setPresenter() {
        presenter = UseBalanceOnAppPresenter()
        presenter.attachView(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun goBack() {
        finish()
    }

    override fun displayLoading(loading: Boolean) {
        useBalanceConfirmBtn.setLoading(loading)
        // Locks the amount field while a request is running so the value cannot change
        // mid-transfer.
        useBalanceSetAmountEt.isEnabled = !loading
    }

    override fun displayError(message: String?) {
        Toast.makeText(
                this, message ?: getString(R.string.network_error_unknown), Toast.LENGTH_LONG).show()
    }

    private fun setView(){
        val arrowColor = ContextCompat.getColor(this, R.color.colorAccent)

        useBalanceOnAppTb.findViewById<Toolbar>(R.id.toolbar).navigationIcon?.setColorFilter(arrowColor, PorterDuff.Mode.SRC_ATOP)

        useBalanceSetAmountEt.setText(0.toString())

        enableButton(false)

        useBalanceOnAppSrl.isEnabled = false

        // The extra key must match the one used by createUseBalanceOnAppIntent, otherwise the
        // formatted text receives null.
        useBalanceAvailableFundsTv.text = getString(R.string.use_balance_available_funds, intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_MAX_BALANCE")).fromHtml()
    }

    private fun setListeners(){
        useBalanceConfirmBtn.setOnClickListener {
            useBalanceSetAmountEt.text.toString().also {
                mPresenterTransfer(it)
            }
        }

        useBalanceSetAmountEt.apply {
            afterTextChanged {
                // For example "15" enables the button, while "12", "0" and an empty field disable
                // it. A number beyond the Int range makes parseInt throw.
                if (!it.isNullOrEmpty()) {
                    // Only positive multiples of 5 can be transferred
                    if (Integer.parseInt(it) % 5 == 0 && Integer.parseInt(it) > 0) {
                        enableButton(true)
                    } else {
                        enableButton(false)
                    }

                } else {
                    enableButton(false)
                }
            }
        }

    }

    private fun mPresenterTransfer(text: String) {
        presenter.onTransfer(text.replace("[^0-9]", ""))
    }

    private fun enableButton(isEnable: Boolean) {
        useBalanceConfirmBtn.isEnabled = isEnable
        // A disabled button is dimmed to 42% opacity as a visual cue.
        useBalanceConfirmBtn.alpha = if(isEnable) 1F else 0.42F
    }

}
