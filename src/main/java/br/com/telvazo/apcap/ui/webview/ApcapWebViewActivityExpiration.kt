/*
 * Shows a loading indicator, fetches the terms entry for the key passed in its intent extra, and
 * hands the entry's URL to startActivityWithUrl before closing. If there is no URL, it shows a
 * toast instead and also closes. The presenter is built lazily from that extra and attaches this
 * activity on first access. onDestroy detaches it, which disposes any request still pending.
 */
package br.com.telvazo.apcap.ui.webview

import android.os.Bundle
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.startActivityWithUrl
import kotlinx.android.synthetic.main.activity_apcap_webview.*

class ApcapWebViewActivityExpiration : ExpirationBaseActivity(), ApcapWebViewContract.View {

    private val presenter: ApcapWebViewContract.Presenter by lazy {
        // This extra key must match the one createTermActivity writes into the intent.
        val mPresenter: ApcapWebViewContract.Presenter = ApcapWebViewPresenter(intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_TERM"))
        mPresenter.attachView(this)
        mPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apcap_webview)
        // This first use of presenter is what creates and attaches it, so loadData always runs on
        // an attached view.
        presenter.loadData()
    }

    override fun setPresenter() {
    }

    override fun displayData(title: String?, terms: String?) {
        if (terms != null) {
            startActivityWithUrl(this, terms)
            // finish runs in both branches, so this screen stays only until the terms response
            // arrives.
            finish()
        } else {
            Toast.makeText(this, "Termos e condições não cadastrados", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun displayLoading(show: Boolean) {
        loading.isRefreshing = show
        // The indicator is enabled only while it is shown, so the user cannot trigger it while the
        // screen is idle.
        loading.isEnabled = show
    }

    override fun showError(message: String) {
        showLongToast(this, message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching disposes the pending request, so its callback never reaches a destroyed
        // activity.
        presenter.detachView()
    }
}
