/*
 * Runs the login screen, where the user types a masked CPF and a four-digit password, or signs in
 * by scanning a QR code. User actions go to a LoginOptionsContract presenter, which answers
 * through the view methods overridden here: navigation, loading state, errors and permission
 * prompts. Two PermissionDispatcherHelper instances are built before the presenter and views. One
 * handles the camera permission for QR scanning and the other handles phone state for storing a
 * device identifier. Both must exist before any permission result arrives, and the presenter is
 * attached in setup and detached in onDestroy.
 */
package br.com.telvazo.apcap.ui.login

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_PHONE_STATE
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.base.BaseActivity
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.dialoggenerictwobuttons.DialogGenericTwoButtons
import br.com.telvazo.apcap.ui.helpandinformation.createHelpAndInformationActivity
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.loginqrcode.LoginQrCodeActivityExpiration
import br.com.telvazo.apcap.ui.phoneemaildialog.PhoneEmailDialog
import br.com.telvazo.apcap.ui.phoneemaildialog.PhoneEmailDialogType
import br.com.telvazo.apcap.ui.register.createRegisterActivityIntent
import br.com.telvazo.apcap.ui.verificationcode.createVerificationCodeIntent
import br.com.telvazo.apcap.utils.extensions.generateImei
import br.com.telvazo.apcap.utils.extensions.hideKeyboard
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.helpers.PermissionDispatcherHelper
import br.com.telvazo.apcap.utils.validations.IsCpf

import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult

import kotlinx.android.synthetic.main.activity_login_options.*

class LoginActivity : BaseActivity(), LoginOptionsContract.View {

    // Created and attached in setPresenter, which setup runs before setupViews, so every listener
    // below can use it.
    private lateinit var presenter: LoginOptionsContract.Presenter
    // Built lazily on the first displayErrorDialog call and then reused.
    private var twoButtonsDialog: DialogGenericTwoButtons? = null

    // Camera dispatcher with request code 924. Its grant callback launches the QR scanner.
    private lateinit var mPermissionDispatcher: PermissionDispatcherHelper
    // Phone-state dispatcher with request code 923. Its grant callback stores the device
    // identifier.
    private lateinit var mImeiPermissionDispatcher: PermissionDispatcherHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    private fun setup() {
        setContentView(R.layout.activity_login_options)

        setupPermissionDispatcher()
        setPresenter()
        setupViews()

        // When the launching intent sets this flag, a generic dialog with the inactive-account
        // title and message appears over the screen.
        if (intent.getBooleanExtra("br.com.ideamaker.apcapsp.EXTRA_SHOW_MODAL", false))
            GenericDialog(
                this,
                getString(R.string.inative_modal_title),
                getString(R.string.inative_modal_message)).show()
    }

    private fun setupViews() {
        // Limits the password to four characters, which matches the length check in the
        // editor-action listener.
        passwordEditText.editText?.filters = arrayOf(InputFilter.LengthFilter(4))
        passwordEditText.editText?.setOnEditorActionListener { _, actionId, _ ->
            when {
                // The keyboard's Done key signs in only when the password has four characters and
                // the CPF passes IsCpf. Any other action falls through untouched.
                passwordEditText.text.length == 4 &&
                        IsCpf.isValid(cpfEditText.text) &&
                        actionId == EditorInfo.IME_ACTION_DONE ->
                    if (validateField()) {
                        presenter.onSignInButtonClicked(
                                cpfEditText.text,
                                passwordEditText.text
                        )
                        hideKeyboard()
                    }
            }
            // Returning false leaves the editor action unconsumed, so the default IME behaviour
            // still runs.
            false
        }
        forgotPassowrdLinearLayout.setOnClickListener { presenter.onForgotPasswordClicked() }
        signInButton.setOnClickListener {
            if (validateField())
                // Unlike the Done-key path, this button does not hide the keyboard or check the
                // password length before calling the presenter.
                presenter.onSignInButtonClicked(cpfEditText.text, passwordEditText.text)
        }
        faqButton.setOnClickListener { presenter.onQuestionsButtonClicked() }
        registerButton.setOnClickListener { presenter.onRegisterButtonClicked() }
        // Does not request the camera directly. The presenter receives the permission name, and
        // the view offers dispatchPermissions and displayPermissionDialog for its reply.
        signUsingQrCodeButton.setOnClickListener { presenter.askPermission(CAMERA) }

        // Starts with the password row and the forgot-password link hidden. A prefilled CPF below
        // may reveal them.
        setupAsFirstScreen()
        if (intent.hasExtra("br.com.ideamaker.apcapsp.EXTRA_CPF")) {
            cpfEditText.setText(intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_CPF"))
            // A CPF passed in the intent is validated right away, so a valid one opens the
            // password step without typing.
            cpfEditText.validate()
            if (cpfEditText.isFieldValid()) setupAsSecondScreen()
            else setupAsFirstScreen()
        }
        // This watcher is added after the prefill, so setting the extra's text does not trigger
        // checkCpf.
        cpfEditText.editText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 14 characters is a fully masked CPF
                if (cpfEditText.text.length == 14) {
                    // For example, "123.456.789-09" is 14 characters long. At that length the
                    // field is validated once: a valid CPF is sent to checkCpf and the password
                    // step is shown, while an invalid one hides it again.
                    cpfEditText.validate()
                    if (cpfEditText.isFieldValid()) {
                        presenter.checkCpf(cpfEditText.text)
                        setupAsSecondScreen()
                    } else {
                        setupAsFirstScreen()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The button shows only when appConfig exists and its loginQRCode flag is true. A null
        // config hides it.
        signUsingQrCodeButton.setVisible(PreferencesHelper.getInstance().appConfig?.loginQRCode == true)
    }

    override fun setupAsSecondScreen() {
        passwordEditText.visibility = View.VISIBLE
        forgotPassowrdLinearLayout.visibility = View.VISIBLE
        // Moves focus to the password so the user can type it right after the CPF.
        passwordEditText.editText?.requestFocus()
    }

    private fun setupAsFirstScreen() {
        passwordEditText.visibility = View.GONE
        forgotPassowrdLinearLayout.visibility = View.GONE
    }

    // Clearing focus on both fields first lets each field run its own focus-loss handling before
    // its state is read.
    private fun validateField() : Boolean {
        cpfEditText.clearFocus()
        passwordEditText.clearFocus()

        // True when either field reports valid, so a valid CPF alone is enough to pass.
        return cpfEditText.isFieldValid() || passwordEditText.isFieldValid()
    }

    private fun setupPermissionDispatcher() {
        mPermissionDispatcher = PermissionDispatcherHelper(
            activity =  this,
            permissionArrayResources = arrayOf(CAMERA),
            requestCode = 924,
            onResultInterface = object : PermissionDispatcherHelper.OnPermissionResult {
                override fun onAllPermissionsGranted(requestCode: Int) {
                    PreferencesHelper.getInstance().putAcceptedPermission(CAMERA, true)
                    // Granting the camera also records phone state as accepted when
                    // Constants.REQUIRES_PHONE_STATE is set. This affects the check made in the
                    // next setup.
                    if (Constants.REQUIRES_PHONE_STATE)
                        PreferencesHelper.getInstance().putAcceptedPermission(READ_PHONE_STATE, true)
                    startQrCodeActivity()
                }

                override fun onPermissionsDenied(
                    requestCode: Int,
                    deniedPermissions: MutableList<String>,
                    deniedPermissionsWithNeverAskAgainOption: MutableList<String>
                ) {
                    Toast.makeText(
                        this@LoginActivity,
                        getString(R.string.permission_camera_denied),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        )

        mImeiPermissionDispatcher = PermissionDispatcherHelper(
            activity = this,
            permissionArrayResources = arrayOf(READ_PHONE_STATE),
            requestCode = 923,
            onResultInterface = object : PermissionDispatcherHelper.OnPermissionResult {
                override fun onAllPermissionsGranted(requestCode: Int) {
                    PreferencesHelper.getInstance().putAcceptedPermission(READ_PHONE_STATE, true)
                    saveImei()
                }

                override fun onPermissionsDenied(
                    requestCode: Int,
                    deniedPermissions: MutableList<String>,
                    deniedPermissionsWithNeverAskAgainOption: MutableList<String>
                ) {
                    Toast.makeText(
                        this@LoginActivity,
                        getString(R.string.permission_phone_state_denied),
                        Toast.LENGTH_LONG
                    ).show()
                }

            }
        )

        // The literal list contains the value being searched for, so this block runs on every
        // setup.
        if (listOf("zonaazul").contains("zonaazul")) {
            // If phone state was accepted before, the request is dispatched directly. Otherwise an
            // explanatory dialog comes first, and its OK button dispatches the request.
            if (PreferencesHelper.getInstance().getAcceptedPermission(READ_PHONE_STATE)) {
                mImeiPermissionDispatcher.dispatchPermissions()
            } else {
                GenericDialog(
                    context = this,
                    dialogTitle = getString(R.string.permission_title),
                    dialogSubtitle = getString(R.string.permission_phone_state),
                    onClickListener = object : GenericDialog.OnClickListener {
                        override fun okClicked() {
                            mImeiPermissionDispatcher.dispatchPermissions()
                        }
                    }
                ).show()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun saveImei() {
        // An identifier already in preferences is kept as is. Only a null or empty value triggers
        // a lookup.
        val imeiStored = when {
            PreferencesHelper.getInstance().prefImei.isNullOrEmpty() -> {
                try {
                    val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Falls back to generateImei when the telephony manager returns a null
                    // deviceId.
                    manager.deviceId ?: generateImei(context = this)
                } catch (exception: Exception) {
                    // Any exception thrown while reading the telephony identifier also falls back
                    // to a generated value.
                    generateImei(context = this)
                }
            }
            else -> PreferencesHelper.getInstance().prefImei
        }

        // Writes the value back even when it came from preferences unchanged.
        PreferencesHelper.getInstance().putPrefImei(imeiStored)
    }


    override fun setPresenter() {
        presenter = LoginOptionsPresenter()
        presenter.attachView(this)
    }

    override fun startForgotPasswordActivity() {
        PhoneEmailDialog(
            this,
            PhoneEmailDialogType.FORGOT_PASSWORD,
            object : PhoneEmailDialog.DialogListener{
                override fun onClick(isCellphone: Boolean) {
                    // The chosen channel, phone or e-mail, is passed along with the current CPF
                    // text, which may be empty or partial.
                    startActivity(createVerificationCodeIntent(
                            isCellphone,
                            cpfEditText.text
                    ))
                }
            }
        ).show()
    }

    override fun startHomeActivity() {
        startActivity(createHomeIntent())
    }

    //region -- Dispatch Permissions --
    override fun dispatchPermissions() {
        mPermissionDispatcher.dispatchPermissions()
    }

    override fun displayPermissionDialog() {
        GenericDialog(
                context = this,
                dialogTitle = getString(R.string.permission_title),
                dialogSubtitle = getString(R.string.permission_camera, "Usuário"),
                onClickListener = object : GenericDialog.OnClickListener {
                    override fun okClicked() {
                        mPermissionDispatcher.dispatchPermissions()
                    }
                }
        ).show()
    }
    //endregion

    //region -- Scan QrCode --
    private fun startQrCodeActivity() {
        // Scans only QR codes with an empty prompt, free orientation and no beep.
        // LoginQrCodeActivityExpiration serves as the capture screen, and its result comes back
        // through onActivityResult.
        IntentIntegrator(this)
                .setDesiredBarcodeFormats("QR_CODE")
                .setPrompt("")
                .setOrientationLocked(false)
                .setBeepEnabled(false)
                .setCaptureActivity(LoginQrCodeActivityExpiration::class.java)
                .initiateScan()
    }

    override fun setCPFonTextField(cpf: String?) {
        cpfEditText.setText(cpf)
    }
    //endregion -- Scan QrCode --

    override fun startQuestionsActivity() {
        startActivity(createHelpAndInformationActivity(this))
    }

    override fun startRegisterActivity(cpf: String?) {
        startActivity(createRegisterActivityIntent(cpf))
    }

    override fun showLoading(loading: Boolean) {
        signInButton.setLoading(loading)
    }

    override fun showError(message: String) {
        showLongToast(this, message)
    }

    override fun displayErrorDialog(message: String?) {
        // The dialog is built only on the first call. Later calls reuse it and keep the first
        // message.
        if (twoButtonsDialog == null)
            twoButtonsDialog = DialogGenericTwoButtons(
                this,
                getString(R.string.ops),
                message ?: getString(R.string.network_error_unknown),
                getString(R.string.ok),
                getString(R.string.cancel))
        // Calling show only when the dialog is not already showing stops repeated errors from
        // stacking.
        if (twoButtonsDialog != null && twoButtonsDialog?.isShowing == false)
            twoButtonsDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK is parsed as a scan result whatever the request code. Cancelled scans are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            val intentResult: IntentResult = IntentIntegrator.parseActivityResult(resultCode, data)
            // The scanned text, which may be null, goes to the presenter together with this
            // activity as context.
            presenter.qrCodeRead(intentResult.contents, this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Both dispatchers receive every permission result. Each one was built with its own
        // request code, 923 or 924.
        mPermissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mImeiPermissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onServerIsDownTopBtnClick() {
        // Recreating the activity runs setup again, which includes the phone-state permission flow
        // and rebuilding the presenter.
        recreate()
    }

}
