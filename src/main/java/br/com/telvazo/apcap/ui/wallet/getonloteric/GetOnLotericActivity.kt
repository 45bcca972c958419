/*
 * Screen for taking a wallet balance out at a lottery outlet, driven by a presenter through
 * GetOnLotericContract. The amount arrives as a string extra, is shown with its integer part in
 * bold, and goes back to the presenter unchanged on confirm. onCreate attaches the presenter
 * before setView asks it for the first-time dialog. The presenter answers through the View
 * callbacks. displayLotericStep switches between step one (amount and confirm button) and step two
 * (agreement code, protocol, password and validity date).
 */
package br.com.telvazo.apcap.ui.wallet.getonloteric

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.widget.Toast

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.TransfereLotericaResponse
import br.com.telvazo.apcap.ui.base.BaseActivity
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.startActivityWithUrl
import kotlinx.android.synthetic.main.activity_get_on_loteric.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Puts the balance string under EXTRA_MAX_BALANCE, which setView later reads back as the transfer
 * value.
 */
fun Context.createGetOnLotericActivity(value: String): Intent {
    return AnkoInternals.createIntent(this, GetOnLotericActivity::class.java,
            arrayOf(Constants.EXTRA_MAX_BALANCE to value))
}

class GetOnLotericActivity : BaseActivity(),
        GetOnLotericContract.View {

    private val presenter: GetOnLotericContract.Presenter = GetOnLotericPresenter()

    private lateinit var transferValue: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_on_loteric)
        setToolbar("", true)
        // Must run before setView, because setView already calls presenter.displayFirstTimeDialog.
        setPresenter()
        setView()
        setListeners()
    }

    override fun setPresenter() {
        presenter.attachView(this)
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy keeps the presenter from holding or calling this
        // finished view.
        presenter.detachView()
        super.onDestroy()
    }

    private fun setView() {
        // Expects the extra set by createGetOnLotericActivity.
        transferValue = intent.getStringExtra(Constants.EXTRA_MAX_BALANCE)
        displayLotericStep(false)

        getOnLotericTb.findViewById<Toolbar>(R.id.toolbar).navigationIcon?.setColorFilter(
                ContextCompat.getColor(this, R.color.color_wallet_orange),
                PorterDuff.Mode.SRC_ATOP)

        // Bold the integer part of the currency value
        val valueStr = transferValue.replace(",", "</b>,")
                .replace("\$", "\$<b>")
        // The markup relies on exactly one "$" and one comma. For example, "R$ 1.234,56" becomes
        // "R$<b> 1.234</b>,56", so "1.234" is bold.
        getOnLotericValueTv.text = valueStr.fromHtml()
        presenter.displayFirstTimeDialog()
    }

    private fun setListeners() {
        getOnLotericConsultNearbyLl.setOnClickListener { presenter.onNearbyLotericsClick() }
        // Passes the raw extra string, not the HTML version shown on screen.
        getOnLotericConfirmBtn.setOnClickListener { presenter.onConfirmValueClicked(transferValue) }
    }

    override fun displayFirstTimeWarning(withdrawFee: String?) {
        // "R$ 2,50" becomes "R$ 2.50", then "2.50", then 2.5f, then is reformatted. A null fee
        // stays null. toFloat throws if filtering leaves no valid number.
        val fee = withdrawFee?.replace(",", ".")
                ?.filter { it in "0123456789." }
                ?.toFloat()
                ?.formatCurrencyBRL()

        val desc = getString(R.string.get_on_loteric_first_time_warning, fee)
        val ok = getString(R.string.action_understood)

        // The arguments, in order: no title, white body text, a white rounded button whose label
        // becomes orange through backgroundColorRes, and an orange card. Confirming calls
        // presenter.onDialogConfirmClicked.
        val dialog = GenericColoredDialog(this,
                null,
                desc,
                R.color.color_white,
                ok,
                R.drawable.bg_full_rounded_white,
                null,
                { presenter.onDialogConfirmClicked() },
                true,
                R.color.color_wallet_orange)
        dialog.show()
    }

    override fun displayLotericStep(isStepTwo: Boolean, transferResponse: TransfereLotericaResponse?) {
        transferLotericFirstStepLl.setVisible(!isStepTwo)
        // The confirm button is hidden in step two, so the amount cannot be confirmed again from
        // this view.
        getOnLotericConfirmBtn.setVisible(!isStepTwo)

        transferLotericSecondStepLl.setVisible(isStepTwo)

        // Step-two fields are filled only when a response is supplied. With a null response the
        // layout keeps its existing text.
        if (isStepTwo && transferResponse != null) {
            transferLotericStepTwoConvenioTv.text = transferResponse.convenio
            transferLotericStepTwoIdentifierTv.text = transferResponse.protocolo
            transferLotericStepTwoPasswordTv.text = transferResponse.senha
            transferLotericStepTwoDueDateTv.text = transferResponse.dataValidade
        }
    }

    override fun openNearbyLoterics(urlLoterica: String?) {
        startActivityWithUrl(urlLoterica)
    }

    override fun displayError(message: String?) {
        // A null message falls back to the generic network error string.
        val msg = message ?: getString(R.string.network_error_unknown)
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    override fun displayLoading(loading: Boolean) {
        getOnLotericConfirmBtn.setLoading(loading)
    }
}
