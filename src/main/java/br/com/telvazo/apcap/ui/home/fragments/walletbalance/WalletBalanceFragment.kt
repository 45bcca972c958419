/*
 * Shows the wallet balance and forwards the user's actions to a WalletBalancePresenter. The
 * presenter is created and attached in onActivityCreated, asked to load on every onResume and
 * detached in onDestroyView. The presenter then calls back to render the formatted balance,
 * toasts, the refresh spinner or other activities. Click and refresh listeners are installed only
 * when a balance is displayed, so until the first successful load the buttons do nothing.
 */
package br.com.telvazo.apcap.ui.home.fragments.walletbalance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.WalletStatus
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.senddocument.senddocumenttextonly.createSendDocumentTextOnly
import br.com.telvazo.apcap.ui.wallet.getonloteric.createGetOnLotericActivity
import br.com.telvazo.apcap.ui.wallet.usebalanceonapp.createUseBalanceOnAppIntent
import br.com.telvazo.apcap.ui.wallet.walletextract.createWalletExtractActivity
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.wallet_balance_fragment.*

class WalletBalanceFragment : BaseFragment(), WalletBalanceContract.View {


    private lateinit var presenter: WalletBalanceContract.Presenter

    // This mirrors the last displayLoading value so that pull-to-refresh is ignored while a load
    // is running.
    private var isLoading = false

    companion object {
        fun newInstance(): WalletBalanceFragment {
            val fragment = WalletBalanceFragment()
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wallet_balance_fragment, container, false)
    }

    override fun setPresenter() {
        presenter = WalletBalancePresenter()
        presenter.attachView(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter must exist before onResume calls it; onActivityCreated runs earlier in the
        // fragment lifecycle.
        setPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not once, so returning to the screen triggers the presenter
        // again.
        presenter.onViewCreated()
    }

    private fun setListeners() {

        walletAmountSrl.setOnRefreshListener {
            if(!isLoading)
                presenter.loadWallet(true)
        }

        // Tapping the balance and tapping the extract option both open the same wallet extract
        // screen.
        walletBalance.setOnClickListener { it.context.startActivity(createWalletExtractActivity(it.context)) }
        walletCheckExtractOptionLl.setOnClickListener { it.context.startActivity(createWalletExtractActivity(it.context)) }

        walletBalanceUseInAppLl.setOnClickListener { presenter.onClickUseInApp() }
        walletBalanceWithdrawLl.setOnClickListener { presenter.onClickWithdraw() }
    }

    override fun startSendDocumentActivity(status: WalletStatus) {
        startActivity(context?.let { it.createSendDocumentTextOnly(status) })
    }

    override fun startUseBalanceOnAppActivity() {
        // This passes the balance text exactly as displayed, already formatted, rather than the
        // raw number.
        context?.let { it.startActivity(context?.let { it1 ->
            it1.createUseBalanceOnAppIntent(walletBalance.text.toString())
        }) }
    }

    override fun startWithdrawActivity() {
        context?.let { it.startActivity(context?.let { it1 ->
            it1.createGetOnLotericActivity(walletBalance.text.toString())
        }) }
    }

    override fun displayBalance(balance: Double) {
        // The comma and the currency sign become bold-tag boundaries; if the formatted text were
        // "R$ 1.234,50", it would become "R$<b> 1.234</b>,50", bolding the whole-number part.
        walletBalance.text = formatCurrencyBRL(balance).replace(",", "</b>,").replace("$", "$<b>").fromHtml()
        walletBalanceCl.setVisible(true)
        // This runs on every balance update, and because each setter replaces the previous
        // listener, listeners are not stacked.
        setListeners()
    }

    override fun setVisible(visible: Boolean) {
        walletBalanceScrollView.setVisible(visible)
    }

    override fun displayError(message: String?) {
        // A null message falls back to the generic network error text.
        Toast.makeText(requireActivity(), message?:getString(R.string.network_error_unknown), Toast.LENGTH_LONG).show()
    }

    override fun displayNoFundsError() {
        displayError(getString(R.string.wallet_balance_no_funds_error))
    }

    override fun displayLoading(loading: Boolean) {
        isLoading = loading
        // This also drives the swipe layout's own spinner, keeping it in step with isLoading.
        walletAmountSrl.isRefreshing = loading
    }

}
