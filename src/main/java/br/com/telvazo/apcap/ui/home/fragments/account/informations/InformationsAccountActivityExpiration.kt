/*
 * Shows a help screen that loads a web page from a URL in the launching intent and offers
 * call-center contact by phone or email. onCreate sets the layout, creates the feedback helper and
 * reads the URL, in that order, before loading the page. The feedback helper shows a loading state
 * until the WebView reports the page finished, and its retry action reloads the page. On each
 * resume, stored app config may swap the static call-center block for a dynamic one.
 */
package br.com.telvazo.apcap.ui.home.fragments.account.informations

import android.net.Uri
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.AtendimentoWeb
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.phoneemaildialog.PhoneEmailDialog
import br.com.telvazo.apcap.ui.phoneemaildialog.PhoneEmailDialogType
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.helpers.FeedbackHelper
import kotlinx.android.synthetic.main.activity_informations_account.*

class InformationsAccountActivityExpiration : ExpirationBaseActivity() {

    // Page address read from the intent extra; getExtras must set it before loadUrl reads it, or
    // the lateinit access throws.
    private lateinit var mUrl: String

    private lateinit var mFeedbackHelper: FeedbackHelper

    // Web attendance settings are re-read from stored app config on every resume, so config
    // changes appear when the screen returns.
    private var attendance: AtendimentoWeb? = null

    override fun onResume() {
        super.onResume()
        attendance = PreferencesHelper.getInstance().appConfig.atendimentoWeb
        // A null config entry, or ativo being false or null, keeps the static call-center block as
        // laid out.
        if(attendance?.ativo == true)
            setupWebAttendance(attendance)
    }

    private fun setupWebAttendance(attendance: AtendimentoWeb?) {
        if(attendance != null){
            // Hides the static block and shows the dynamic one, whose title, description and
            // button text come from the config.
            viewCallCenterStaticInfoContainer.setVisible(false)
            viewCallCenterDynamicContainerLl.setVisible(true)

            viewCallCenterTitleTv.text = attendance.titulo
            viewCallCenterDescriptionTv.text = attendance.descricao
            viewCallCenterBtn.text = attendance.textoBotao

            viewCallCenterBtn.setOnClickListener {
                PhoneEmailDialog(this, PhoneEmailDialogType.CALL_CENTER, object :
                    PhoneEmailDialog.DialogListener {
                    override fun onClick(isCellphone: Boolean) {
                        // The phone choice opens the dialer prefilled with the sacapp number;
                        // ACTION_DIAL does not place the call itself.
                        if (isCellphone) {
                            val intent = Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + PreferencesHelper.getInstance().appConfig?.sacapp))
                            startActivity(intent)
                        } else {
                            // The email choice uses ACTION_SENDTO with a mailto URI, so only email
                            // apps handle it, addressed to sacmail.
                            val emailIntent = Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", PreferencesHelper.getInstance().appConfig?.sacmail, null))
                            startActivity(emailIntent)
                        }
                    }
                }).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    private fun setup() {
        // setContentView must run first, because the synthetic view references used below look up
        // views in this layout.
        setupView()
        // This must come before loadUrl, which calls startLoading on the lateinit helper and would
        // throw if the helper were unset.
        setFeedbacks()
        getExtras()
        loadUrl()
        setToolbar(getString(R.string.help_and_informations), true)
        setupCallCenter()
    }

    private fun setupCallCenter() {
        // The static call-center row opens the same phone-or-email dialog as the dynamic button.
        callCenterLl.setOnClickListener {
            PhoneEmailDialog(this, PhoneEmailDialogType.CALL_CENTER, object : PhoneEmailDialog.DialogListener {
                override fun onClick(isCellphone: Boolean) {
                    if (isCellphone) {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PreferencesHelper.getInstance().appConfig?.sacapp))
                        startActivity(intent)
                    } else {
                        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", PreferencesHelper.getInstance().appConfig?.sacmail, null))
                        startActivity(emailIntent)
                    }
                }
            }).show()
        }
    }

    private fun getExtras() {
        // The key must match the one used by createInformationsAccountActivityIntent.
        mUrl = intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_URL")
    }

    private fun setupView() {
        setContentView(R.layout.activity_informations_account)
    }

    private fun loadUrl() {
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Clears the loading state that startLoading showed once the page has finished
                // loading.
                mFeedbackHelper.dismissFeedback()
            }
        }
        webview.loadUrl(mUrl)
        mFeedbackHelper.startLoading()
    }

    private fun setFeedbacks() {
        // The helper's retry action reloads the current page in the WebView.
        mFeedbackHelper = FeedbackHelper(this, webviewContainer, View.OnClickListener {
            webview.reload()
        })
    }

}
