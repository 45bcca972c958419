package br.com.telvazo.apcap.ui.senddocument.senddocumenttextonly

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.WalletStatus
import br.com.telvazo.apcap.ui.base.BaseActivity
import br.com.telvazo.apcap.ui.helpandinformation.createHelpAndInformationActivity
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.senddocument.senddocumentphoto.createSendDocumentPhotoActivity
import br.com.telvazo.apcap.ui.webview.createTermActivity
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.activity_send_document_text_only.*

import org.jetbrains.anko.intentFor

class SendDocumentTextOnlyActivity : BaseActivity(), SendDocumentTextOnlyContract.View {

    // The presenter is created and attached on first access, which happens in onCreate after
    // setContentView, so the views exist by the time it calls back.
    private val presenter: SendDocumentTextOnlyContract.Presenter by lazy {
        val presenter = SendDocumentTextOnlyPresenter()
        presenter.attachView(this)
        presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_document_text_only)

        // The extra must be present and hold a WalletStatus. The cast is to a non-null type, so a
        // missing extra throws here, before any listener is set.
        presenter.onViewCreated(intent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_WALLET_STATUS") as WalletStatus)
        setGenericListeners()
    }

    private fun setGenericListeners() {
        closeIv.setOnClickListener { finishWallet() }
    }

    // Back goes to the home screen instead of the default back behaviour.
    override fun onBackPressed() {
        finishWallet()
    }

    /**
     * Changes the UI layout listeners to handle the selfie logic.
     * @param name The name of the user
     * @param isSelfie If is a selfie
     */
    override fun displaySelfie(name: String, isSelfie: Boolean) {
        // fromHtml is applied so markup in the string resource renders around the inserted name.
        sendDocumentStepOneTitleTv.text = getString(R.string.send_document_step_one_title, name).fromHtml()
        sendDocumentStepOneTitleTv.setVisible(true)
        sendDocumentStepOneSubtitleTv.text = getString(R.string.send_document_step_one_steps)
        sendDocumentStepOneSubtitleTv.setVisible(true)
        sendDocumentStepOneCheckBoxLl.setVisible(true)
        // The start button stays disabled until the terms checkbox is ticked.
        setBtnEnable(false)
        sendDocumentBtn.setText(getString(R.string.action_begin))
        sendDocumentBtn.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        closeIv.setVisible(true)
        sendDocumentWeHaveYourInfoTitleTv.setVisible(false)
        sendDocumentWeHaveYourInfoSubtitleTv.setVisible(false)
        sendDocumentBackgroundApcapitoIv.setVisible(false)
        sendDocumentTextOnlyBackgroundRl.background = ContextCompat.getDrawable(this, R.drawable.bg_accent_gradient)
        setSelfieListeners(isSelfie)
    }

    /**
     * Sets the listeners of the selfie UI.
     */
    private fun setSelfieListeners(isSelfie: Boolean) {
        sendDocumentBtn.setOnClickListener {
            startActivityForResult(createSendDocumentPhotoActivity(isSelfie), 141)
        }
        // By the time the click listener runs, isChecked already holds the new state, so the
        // button's enabled state always follows the checkbox.
        sendDocumentStepOneTermsCb.setOnClickListener { setBtnEnable(sendDocumentStepOneTermsCb.isChecked) }
        closeIv.setOnClickListener { finishWallet() }
        sendDocumentsStepOneTermsTv.setOnClickListener { displayTermsAndConditions() }
    }

    /**
     * Opens the terms and conditions in the web-view activity.
     */
    private fun displayTermsAndConditions() {
        startActivity(createTermActivity(this, "instantaneo"))
    }

    /**
     * Sets the buttons alpha and enable according to the boolean.
     * @param enable If true then enable the button
     */
    private fun setBtnEnable(enable: Boolean) {
        // A disabled button is drawn at 35% opacity. An enabled one is drawn fully opaque.
        sendDocumentBtn.alpha = if (enable) 1f else 0.35f
        sendDocumentBtn.isEnabled = enable
    }

    /**
     * Changes the UI layout to display the waiting analyzing
     * @param name The name of the user
     */
    override fun displayWaiting(name: String) {
        // Each display method sets every shared view, so switching from one state to another
        // leaves nothing visible from the previous state.
        sendDocumentStepOneTitleTv.setVisible(false)
        sendDocumentStepOneSubtitleTv.setVisible(false)
        sendDocumentStepOneCheckBoxLl.setVisible(false)
        setBtnEnable(true)
        sendDocumentBtn.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        sendDocumentBtn.setText(getString(R.string.action_understood))
        // The close icon is hidden in every result state, so only the button or back leads away
        // from here.
        closeIv.setVisible(false)
        sendDocumentWeHaveYourInfoTitleTv.text = getString(R.string.send_document_status_waiting_title, name)
        sendDocumentWeHaveYourInfoTitleTv.setVisible(true)
        sendDocumentWeHaveYourInfoSubtitleTv.text = getString(R.string.send_document_status_waiting_subtitle)
        sendDocumentWeHaveYourInfoSubtitleTv.setVisible(true)
        sendDocumentBackgroundApcapitoIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_zep_wink))
        sendDocumentBackgroundApcapitoIv.scaleType = ImageView.ScaleType.FIT_END
        sendDocumentBackgroundApcapitoIv.setVisible(true)
        sendDocumentTextOnlyBackgroundRl.background = ContextCompat.getDrawable(this, R.drawable.bg_accent_gradient)
        setWaitingListeners()
    }

    /**
     * Set the listeners required by the waiting analyzing UI.
     */
    private fun setWaitingListeners() {
        // Replaces the selfie listener, so the button no longer opens the photo screen.
        sendDocumentBtn.setOnClickListener { finishWallet() }
    }

    /**
     * Changes the UI layout to display that analysis resulted in "OK" and displays.
     * @param name The name of the user.
     */
    override fun displayGreenOk(name: String) {
        sendDocumentStepOneTitleTv.setVisible(false)
        sendDocumentStepOneSubtitleTv.setVisible(false)
        sendDocumentStepOneCheckBoxLl.setVisible(false)
        setBtnEnable(true)
        sendDocumentBtn.setTextColor(ContextCompat.getColor(this, R.color.color_wallet_green))
        sendDocumentBtn.setText(getString(R.string.action_withdraw))
        closeIv.setVisible(false)
        sendDocumentWeHaveYourInfoTitleTv.text = getString(R.string.send_document_status_ok_title, name)
        sendDocumentWeHaveYourInfoTitleTv.setVisible(true)
        sendDocumentWeHaveYourInfoSubtitleTv.text = getString(R.string.send_document_status_ok_subtitle)
        sendDocumentWeHaveYourInfoSubtitleTv.setVisible(true)
        sendDocumentBackgroundApcapitoIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_zep_thumbs_up))
        sendDocumentBackgroundApcapitoIv.scaleType = ImageView.ScaleType.FIT_START
        sendDocumentBackgroundApcapitoIv.setVisible(true)
        sendDocumentTextOnlyBackgroundRl.background = ContextCompat.getDrawable(this, R.drawable.bg_wallet_green_gradient)
        setOkListeners()
    }

    /**
     * Sets the listeners required by the OK UI.
     */
    private fun setOkListeners() {
        // The presenter is told the OK result was seen before this screen closes. This state
        // closes with finish() instead of going home.
        sendDocumentBtn.setOnClickListener {
            presenter.hasSeenWalletOk()
            finish()
        }
    }

    /**
     * Changes the UI layout to display that analysis resulted in "error" and
     * displays.
     * @param name The name of the user
     */
    override fun displayRedError(name: String) {
        sendDocumentStepOneTitleTv.setVisible(false)
        sendDocumentStepOneSubtitleTv.setVisible(false)
        sendDocumentStepOneCheckBoxLl.setVisible(false)
        setBtnEnable(true)
        sendDocumentBtn.setTextColor(ContextCompat.getColor(this, R.color.color_wallet_orange))
        sendDocumentBtn.setText(getString(R.string.action_get_in_touch))
        closeIv.setVisible(false)
        sendDocumentWeHaveYourInfoTitleTv.text = getString(R.string.send_document_status_problem_title, name)
        sendDocumentWeHaveYourInfoTitleTv.setVisible(true)
        sendDocumentWeHaveYourInfoSubtitleTv.text = getString(R.string.send_document_status_problem_subtitle)
        sendDocumentWeHaveYourInfoSubtitleTv.setVisible(true)
        sendDocumentBackgroundApcapitoIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_zep_boquinha))
        sendDocumentBackgroundApcapitoIv.scaleType = ImageView.ScaleType.FIT_START
        sendDocumentBackgroundApcapitoIv.setVisible(true)
        sendDocumentTextOnlyBackgroundRl.background = ContextCompat.getDrawable(this, R.drawable.bg_wallet_orange_gradient)
        setErrorListeners()
    }

    /**
     * Sets the listeners required by the ERROR UI.
     */
    private fun setErrorListeners() {
        // The error screen stays open underneath, so back returns to it.
        sendDocumentBtn.setOnClickListener { startActivity(createHelpAndInformationActivity(this)) }
    }

    /**
     * Receives an error MSG and displays it in a toast
     * @param msg Error message.
     */
    override fun displayError(msg: String?) {
        // A null message falls back to the generic unknown-error text.
        Toast.makeText(this, msg ?: getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
    }

    /**
     * Receives the decision of showing the loading process in the button.
     * @param loading If true then shows the loading.
     */
    override fun displayLoading(loading: Boolean) {
        sendDocumentBtn.setLoading(loading)
    }

    /**
     * Handles the result of the send document photo activity.
     * @param requestCode The activity request.
     * @param resultCode The activity response
     * @param data The intent returned from the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the photo screen's request code 141 (see the button listener in setSelfieListeners)
        // is handled. Both OK and CANCELED send the user home, so returning from the photo flow
        // never shows this screen again; other result codes leave it as it is.
        if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && requestCode == 141) {
            finishWallet()
        }
    }

    /**
     * Redirect to the home page.
     */
    private fun finishWallet() {
        // Starts the home screen without calling finish() on this activity.
        startActivity(createHomeIntent())
    }

    // Left empty because the presenter is built lazily in the property above.
    override fun setPresenter() {
    }
}

/**
 * The activity must read the wallet status back under this exact extra key.
 */
fun Context.createSendDocumentTextOnly(status: WalletStatus): Intent =
    intentFor<SendDocumentTextOnlyActivity>("br.com.ideamaker.apcapsp.EXTRA_WALLET_STATUS" to status)

const val REQ_SEND_DOCUMENTS = 141
