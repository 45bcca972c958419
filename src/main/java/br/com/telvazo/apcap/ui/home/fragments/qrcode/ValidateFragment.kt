/*
 * Runs the validation screen, where the user scans a QR or Code 39 barcode with the camera, or
 * opens separate entry screens for the control number, the security code and the auth code, then
 * forwards the values to a ValidateContract presenter and shows its results. onActivityCreated
 * runs setup, which creates the presenter, and then calls presenter.onCreate. onStart asks the
 * presenter about camera permission, and a granted permission leads to setupBarCode, which arms
 * the scanner for a single decode. Scanning and manual entry both depend on the terms checkbox.
 * mRearmHandler re-arms the scanner 3000 ms after an invalid code or a clear, and onStop cancels
 * any pending re-arm and pauses the camera.
 */
package br.com.telvazo.apcap.ui.home.fragments.qrcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.local.models.QRCodeModel
import br.com.telvazo.apcap.data.local.models.QRCodeType
import br.com.telvazo.apcap.ui.authcode.createAuthCodeIntent
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.dialogfeedbackimage.DialogFeedbackImage
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.extract.createExtractIntent
import br.com.telvazo.apcap.ui.friends.createFriendsActivityIntent
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.numbercontrol.createNumberControlIntent
import br.com.telvazo.apcap.ui.securitycode.createSecurityCodeIntent
import br.com.telvazo.apcap.ui.validate.ValidateContract
import br.com.telvazo.apcap.ui.webview.createTermActivity
import br.com.telvazo.apcap.ui.widget.ColorEditText
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.helpers.PermissionDispatcherHelper

import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory

import kotlinx.android.synthetic.main.fragment_validate.*
import kotlinx.android.synthetic.main.fragment_validate.view.*

class ValidateFragment : BaseFragment(), ValidateContract.View {

    // Assigned in setPresenter, which setup calls, so no listener or callback that uses it may run
    // before onActivityCreated; it is detached in onDestroy.
    private lateinit var mPresenter: ValidateContract.Presenter

    // Holds the view inflated in onCreateView; the scanner and the control number boxes are
    // reached through it.
    private lateinit var rootView: View

    // The six single-character security code boxes, oneText to sixText; index i shows character i
    // of the code.
    private var mTextFields = ArrayList<ColorEditText>()
    // The ten control number boxes, firstText to tenthText, filled one character per index by
    // scans and by the control number screen's result.
    private var mTextfieldsCodeNumber = ArrayList<ColorEditText>()

    private lateinit var mPermissionDispatcher: PermissionDispatcherHelper

    // Built with the no-argument constructor, so it posts to the looper of the thread that
    // constructs the fragment.
    private val mRearmHandler = Handler()
    // Both re-arm paths post this same instance, so the single removeCallbacks in onStop cancels
    // whichever is pending.
    private val mRearmScanner = Runnable { setupBarCode() }


    // The presenter is created first because the listeners registered in the next steps call
    // mPresenter.
    private fun setup() {
        setPresenter()
        setupPermissionDispatcher()
        setupRefresh()
        setOnclickListener()
        setupTextFields()
        setFriendsCheckbox()
        validateAgreeAgreeToTermsTv.text = PreferencesHelper.getInstance().appConfig.aceiteQRCode
                ?: getString(R.string.validate_agree_to_terms)
        validateAgreeAgreeToTermsTv.paintFlags = validateAgreeAgreeToTermsTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // This runs after the checked-change listener is registered, so restoring a true value
        // also fires that listener, which hides the hint and starts decoding.
        validateAgreeToTermsCb.isChecked = PreferencesHelper.getInstance().acceptedTermsValidate
        qrCodeViewTv.setVisible(!validateAgreeToTermsCb.isChecked)
        removeScannerStatusText()

    }

    private fun setFriendsCheckbox() {
        // Shown only when validarAmigo is exactly true; a null config or a null flag hides the
        // friends option.
        validateFriendsContainer.setVisible(PreferencesHelper.getInstance().appConfig?.validarAmigo == true)
        // Tapping the row flips the checkbox, and the change listener below then reports the new
        // state to the presenter.
        validateFriendsRl.setOnClickListener { validateFriendsCb.isChecked = !validateFriendsCb.isChecked }
        validateFriendsCb.setOnCheckedChangeListener { _, isChecked -> mPresenter.onCheckBuyToFriend(isChecked) }
    }


    // Inflated without attaching to the container; the fragment manager adds the returned view.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_validate, container, false)
        return rootView
    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // setup needs the inflated views, and presenter.onCreate needs the presenter that setup
    // attaches.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setup()
        mPresenter.onCreate()
    }

    // Runs on every start, so the permission path runs again after the user comes back from
    // another screen.
    override fun onStart() {
        super.onStart()
        mPresenter.askPermission(Manifest.permission.CAMERA)
    }

    // The pending re-arm is removed before pausing, so a delayed setupBarCode cannot resume the
    // camera after the fragment has stopped.
    override fun onStop() {
        super.onStop()
        mRearmHandler.removeCallbacks(mRearmScanner)
        rootView.barcode_scanner.pause()
    }

    // Request code 101 must match the filter in onRequestPermissionsResult. On a grant, the
    // acceptance is stored and the scanner is armed; on a denial only a toast appears, and the
    // scanner stays unarmed.
    private fun setupPermissionDispatcher() {
        mPermissionDispatcher = PermissionDispatcherHelper(this, 101,
                arrayOf(Manifest.permission.CAMERA),
                object : PermissionDispatcherHelper.OnPermissionResult {
                    override fun onAllPermissionsGranted(requestCode: Int) {
                        PreferencesHelper.getInstance().putAcceptedPermission(Manifest.permission.CAMERA, true)
                        setupBarCode()
                    }

                    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: List<String>, deniedPermissionsWithNeverAskAgainOption: List<String>) {
                        Toast.makeText(requireActivity(), getString(R.string.permission_camera_denied), Toast.LENGTH_LONG).show()
                    }
                })
    }

    override fun dispatchPermissions() {
        mPermissionDispatcher.dispatchPermissions()
    }

    override fun displayPermissionDialog() {
        // The message uses the first space-separated word of the stored user name. The OK button
        // starts the system permission request.
        val dialog = GenericDialog(activity!!, getString(R.string.permission_title),
                getString(R.string.permission_camera, PreferencesHelper.getInstance().prefUserName.split(" ")[0]),
                onClickListener = object : GenericDialog.OnClickListener {
                    override fun okClicked() {
                        mPermissionDispatcher.dispatchPermissions()
                    }
                })
        dialog.show()
    }

    // Hides the previously captured image and limits decoding to QR_CODE and CODE_39. decodeSingle
    // delivers at most one result to callback per arming, and resume starts the camera. The
    // scanner is re-armed after a grant, an error and each delayed re-arm.
    fun setupBarCode() {
        rootView.qrCode_image.visibility = View.GONE
        val formats = listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39)
        rootView.barcode_scanner.barcodeView.decoderFactory = DefaultDecoderFactory(formats)
        rootView.barcode_scanner.decodeSingle(callback)
        rootView.barcode_scanner.statusView.visibility = View.GONE
        rootView.barcode_scanner.resume()
    }

    // A single space replaces the scanner view's default status text.
    private fun removeScannerStatusText() {
        rootView.barcode_scanner.setStatusText(" ")
    }

    // Swiping is disabled; the layout serves only as the loading spinner driven by displayLoading.
    private fun setupRefresh() {
        validadeSwipeRefreshLayout.isEnabled = false
    }

    private fun setOnclickListener() {
        numberFieldsEditText.setOnClickListener {
            onClickControlNumber()
        }

        lettersET.setOnClickListener {
            onClickSecurityCode()
        }

        validateAgreeAgreeToTermsTv.setOnClickListener {
            startActivity(createTermActivity(activity!!, "termos_qrcode"))
        }

        // Toggling the terms starts or stops decoding on the existing barcodeView without going
        // through setupBarCode, so the decoder setup and the camera state stay as they were.
        validateAgreeToTermsCb.setOnCheckedChangeListener { _, isChecked ->
            qrCodeViewTv.setVisible(!isChecked)
            if (isChecked) {
                barcode_scanner.barcodeView.decodeSingle(callback)
            } else {
                barcode_scanner.barcodeView.stopDecoding()
            }
        }
    }

    private fun onClickControlNumber() {
        checkAcceptedTerms {
            mPresenter.onClickControlNumber()
        }
    }

    fun onClickSecurityCode() {
        checkAcceptedTerms {
            mPresenter.onClickSecurityCode()
        }
    }

    // Runs the action only while the terms are accepted; otherwise it shows the same toast that
    // the scan callback uses.
    private fun checkAcceptedTerms(accepted: () -> Unit) {
        if (validateAgreeToTermsCb.isChecked) {
            accepted()
        } else {
            Toast.makeText(requireActivity(), getString(R.string.validate_need_agree_to_terms), Toast.LENGTH_LONG).show()
        }
    }

    // Both lists are cleared first so a repeated setup does not add the same views twice. Every
    // box is made non-focusable and non-selectable, so a tap opens the entry screen instead of the
    // keyboard. Only the control number boxes are emptied here.
    private fun setupTextFields() {
        mTextfieldsCodeNumber.clear()
        mTextfieldsCodeNumber.add(rootView.numberFieldsEditText.findViewById(R.id.firstText))
        mTextfieldsCodeNumber.add(rootView.numberFieldsEditText.findViewById(R.id.secondText))
        mTextfieldsCodeNumber.add(rootView.numberFieldsEditText.findViewById(R.id.thirdText))
        mTextfieldsCodeNumber.add(rootView.numberFieldsEditText.findViewById(R.id.fourthText))
        mTextfieldsCodeNumber.add(rootView.numberFieldsEditText.findViewById(R.id.fifthText))
        mTextfieldsCodeNumber.add(rootView.numberFieldsEditText.findViewById(R.id.sixthText))
        mTextfieldsCodeNumber.add(rootView.numberFieldsEditText.findViewById(R.id.seventhText))
        mTextfieldsCodeNumber.add(rootView.numberFieldsEditText.findViewById(R.id.eighthText))
        mTextfieldsCodeNumber.add(rootView.numberFieldsEditText.findViewById(R.id.ninthText))
        mTextfieldsCodeNumber.add(rootView.numberFieldsEditText.findViewById(R.id.tenthText))
        for (text in mTextfieldsCodeNumber) {
            text.setTextIsSelectable(false)
            text.isFocusableInTouchMode = false
            text.setText("")
            text.setOnClickListener { onClickControlNumber() }
        }

        mTextFields.clear()
        mTextFields.add(lettersET.findViewById(R.id.oneText))
        mTextFields.add(lettersET.findViewById(R.id.twoText))
        mTextFields.add(lettersET.findViewById(R.id.threeText))
        mTextFields.add(lettersET.findViewById(R.id.fourText))
        mTextFields.add(lettersET.findViewById(R.id.fiveText))
        mTextFields.add(lettersET.findViewById(R.id.sixText))
        for (text in mTextFields) {
            text.setTextIsSelectable(false)
            text.isFocusableInTouchMode = false
            text.setOnClickListener { onClickSecurityCode() }
        }
    }

    private val callback = object : BarcodeCallback {
        // The checks run in order. A null text is ignored. Unaccepted terms stop decoding and show
        // a toast. A CPF or INVALIDO code shows a toast and re-arms the scanner after 3000 ms. Any
        // other code stops decoding and fills the boxes.
        override fun barcodeResult(result: BarcodeResult) {
            if (result.text == null) return
            val model = QRCodeModel(result.text.toString())
            if (!validateAgreeToTermsCb.isChecked) {
                barcode_scanner.barcodeView.stopDecoding()
                Toast.makeText(requireActivity(), getString(R.string.validate_need_agree_to_terms), Toast.LENGTH_LONG).show()
                return
            }
            if (model.type == QRCodeType.CPF || model.type == QRCodeType.INVALIDO) {
                showToast("QRCode inválido")
                mRearmHandler.postDelayed(mRearmScanner, 3000)
                return
            }
            if (validateAgreeToTermsCb.isChecked) {
                barcode_scanner.barcodeView.stopDecoding()
                // For a control number code, indexes 0 to 9 are all read, so numeroControle needs
                // at least ten characters. The security code flow then opens through
                // onClickSecurityCode, whose terms check passes here.
                if (model.type == QRCodeType.NUMERO_CONTROLE) {
                    for (i in 0..mTextfieldsCodeNumber.size - 1) {
                        mTextfieldsCodeNumber[i].setText(model.numeroControle!![i].toString())
                    }
                    mPresenter.receivedValues(model.numeroControle)
                    onClickSecurityCode()
                } else {
                    // For other types, only as many characters as are present are copied; for
                    // example, a four-character security code fills oneText to fourText and leaves
                    // the other two boxes as they were.
                    for (i in 0..mTextfieldsCodeNumber.size - 1) {
                        if (i < (model.numeroControle?.length ?: 0)) {
                            mTextfieldsCodeNumber[i].setText(model.numeroControle!![i].toString())
                        }
                    }
                    for (i in 0..mTextFields.size - 1) {
                        if (i < (model.codigoSeguranca?.length ?: 0)) {
                            mTextFields[i].setText(model.codigoSeguranca!![i].toString())
                        }
                    }
                    mPresenter.receivedValues(model.numeroControle, model.codigoSeguranca, model.auth)
                }
                // The frame that produced the result replaces the hidden scanner image until
                // setupBarCode hides it again.
                rootView.qrCode_image.visibility = View.VISIBLE
                rootView.qrCode_image.setImageBitmap(result.bitmap)
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }

    }

    override fun displayValidateMessage(text: String?) {
        validateMessageLl.setVisible(true)
        validateMessageTv.text = text
    }

    override fun displayLoading(loading: Boolean) {
        validadeSwipeRefreshLayout.isRefreshing = loading
    }

    // The scanner is re-armed before the toast so the user can scan again right away.
    override fun displayError(message: String?) {
        setupBarCode()

        activity?.showLongToast(message ?: getString(R.string.placeholder_error_label))
    }

    override fun displayFriend(friendModel: FriendModel?) {
        validateFriendsTv.setVisible(friendModel?.name != null)
        validateFriendsTv.text = getString(R.string.friends_selected, friendModel?.name)
    }

    override fun openNumberControlActivity() {
        startActivityForResult(activity?.createNumberControlIntent(), 201)
    }

    override fun openSecurityCodeActivity() {
        startActivityForResult(activity?.createSecurityCodeIntent(), 202)
    }

    override fun openAuthCodeActivity() {
        startActivityForResult(activity?.createAuthCodeIntent(), 203)
    }

    // An imageRes of -1 means the dialog has no image. The red filter uses MULTIPLY, which tints
    // the drawable's own colours. A null deeplink or product reaches the presenter as an empty
    // string.
    override fun displaySuccess(title: String?, message: String?, btnTitle: String?, deeplink: String?, product: String?, imageRes: Int, useRedColorFilter: Boolean) {
        val drawable = if (imageRes != -1) ContextCompat.getDrawable(requireActivity(), imageRes) else null
        if (useRedColorFilter && drawable != null) {
            drawable.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.color_red), PorterDuff.Mode.MULTIPLY)
        }
        DialogFeedbackImage(requireActivity(), title,
                message,
                drawable,
                btnTitle,
                { mPresenter.onClickOk(deeplink ?: "", product ?: "") }).show()
    }

    override fun openCoupon(product: String?) {
        startActivity(activity?.createHomeIntent(openCoupon = true, productCode = product))
    }

    override fun openExtract(product: String?) {
        startActivity(requireActivity().createExtractIntent(product))
    }

    override fun openHomeWithIndication(openWithBalance: Boolean) {
        startActivity(activity?.createHomeIntent(false, openIndication = true, openWithBalance = openWithBalance))
    }

    override fun openFriendSelection() {
        startActivityForResult(activity?.createFriendsActivityIntent(true), 1237)
    }

    // Empties both box groups and re-arms the scanner after 3000 ms, the same delay used for
    // invalid codes.
    override fun clearTextFields() {
        mTextfieldsCodeNumber.map { it.setText("") }
        mTextFields.map { it.setText("") }
        mRearmHandler.postDelayed(mRearmScanner, 3000)
    }

    // Codes 201 to 203 are handled only with RESULT_OK. For 201, the returned number fills the ten
    // boxes by index and goes to the presenter, but only while the terms are accepted. Codes 202
    // and 203 each pass one value with the other two set to null. For 1237, any result is handled:
    // OK forwards the friend, which is null if the extra is missing or not a FriendModel, and any
    // other result unchecks the box, which reports false to the presenter through the listener.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 201) {
            if (data != null) {
                checkAcceptedTerms {
                    val number = data.getStringExtra("br.com.ideamaker.apcapspEXTRA_NUMBER_CONTROL")
                    number.let { code ->
                        mTextfieldsCodeNumber.forEachIndexed { index, text -> text.setText(code[index].toString()) }
                    }
                    mPresenter.receivedValues(number)
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 202) {
            mPresenter.receivedValues(null, data?.getStringExtra("br.com.ideamaker.apcapspEXTRA_SECURITY_CODE"), null)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 203) {
            mPresenter.receivedValues(null, null, data?.getStringExtra("br.com.ideamaker.apcapspEXTRA_AUTH_CODE"))
        } else if (requestCode == 1237) {
            if (resultCode == Activity.RESULT_OK) {
                val friendModel = data?.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_FRIEND") as? FriendModel
                mPresenter.onFriendChosen(friendModel)
            } else {
                validateFriendsCb.isChecked = false
            }
        }
    }

    // Only request code 101 goes to the dispatcher; other codes stop at the superclass.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            mPermissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // Each call creates a new presenter and attaches this view to it.
    override fun setPresenter() {
        mPresenter = ValidatePresenter()
        mPresenter.attachView(this)
    }

}

fun createValidateFragment() = ValidateFragment()

/**
 * Same value as the literal passed when the control number screen is opened and checked in
 * onActivityResult.
 */
private const val REQUEST_ADD_CONTROL_NUMBER = 201

private const val REQUEST_ADD_SECURITY_CODE = 202

private const val REQUEST_ADD_AUTH_CODE = 203

/**
 * Same value as the request code given to PermissionDispatcherHelper and filtered in
 * onRequestPermissionsResult.
 */
private const val CAMERA_PERMISSION_CODE = 101
