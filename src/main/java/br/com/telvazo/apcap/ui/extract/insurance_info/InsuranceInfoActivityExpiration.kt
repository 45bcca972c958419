/*
 * Shows the insurance detail of one ticket as HTML in a WebView. The presenter is built lazily
 * when onCreate first touches it. It reads the ticket number from the launch intent, or -1 if the
 * extra is missing, and attaches this activity as its view. loadItems then answers through
 * displayResponse or displayError. onDestroy detaches the presenter, which drops any pending
 * request. createExtracInsuranceInfo builds the launching intent.
 */
package br.com.telvazo.apcap.ui.extract.insurance_info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.utils.extensions.showToast
import org.jetbrains.anko.internals.AnkoInternals

class InsuranceInfoActivityExpiration : ExpirationBaseActivity(), InsuranceInfoContract.View {

    /**
     * Lazy creation delays reading the intent until onCreate has run, when the activity's intent
     * is available.
     */
    private val mPresenter : InsuranceInfoContract.Presenter by lazy {
        InsuranceInfoPresenter(intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_EXTRACT_TICKET_NUMBER", -1)).also { it.attachView(this) }
    }
    private var context: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_insurance_info)

        context = this
        setToolbar("Informações", true)
        mPresenter.loadItems()

    }

    override fun displayResponse(htmlText: String) {
        // The data is read as URL-encoded, so '%' and '#' are escaped to keep the text whole; a null
        // encoding leaves the charset to the MIME type, so UTF-8 text shows correctly.
        findViewById<WebView>(R.id.pageContent).loadData(htmlText.replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null)
    }

    override fun displayError(msg: String?) {
        // A null error message shows no toast at all.
        msg?.let { showToast(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setPresenter() {

    }
}

/**
 * The extra key must match the one read by mPresenter, or the presenter receives -1.
 */
fun Context.createExtracInsuranceInfo(
        number: Int
): Intent {
    return AnkoInternals.createIntent(
        this,
        InsuranceInfoActivityExpiration::class.java,
        arrayOf(
            Pair(
                "br.com.ideamaker.apcapsp.EXTRA_EXTRACT_TICKET_NUMBER",
                number
            )
        )
    )
}
