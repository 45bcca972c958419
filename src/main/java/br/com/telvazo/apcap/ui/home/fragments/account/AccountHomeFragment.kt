/*
 * Runs the account tab of the home screen. It fills the header and menu from PreferencesHelper and
 * AppProductPersistence, and wires each menu row to an activity, a dialog or the presenter. Photo
 * changes, logout and camera-permission checks go to AccountHomePresenter, which answers through
 * the View methods below, such as displayImage, displayError, dispatchPermissions and openLogin.
 * Two helpers share the fragment's permission and activity results: UpdateMediaHelper picks the
 * profile photo, and PermissionDispatcherHelper guards the camera for the promo dialog's QR
 * scanner. The presenter is attached in onCreateView and detached in onDestroy, so setup and the
 * click handlers run while it is attached.
 */
package br.com.telvazo.apcap.ui.home.fragments.account

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.AppProductPersistence
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.cards.createCardsActivityIntent
import br.com.telvazo.apcap.ui.cards.PreviousActivity
import br.com.telvazo.apcap.ui.changepassword.createChangePasswordIntent
import br.com.telvazo.apcap.ui.common.WebViewIntent
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.extract.createExtractIntent
import br.com.telvazo.apcap.ui.friends.createFriendsActivityIntent
import br.com.telvazo.apcap.ui.helpandinformation.createHelpAndInformationActivity
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.home.fragments.account.promo_dialog.PromotionDialog
import br.com.telvazo.apcap.ui.home.fragments.account.rating_dialog.RatingDialog
import br.com.telvazo.apcap.ui.home.fragments.account.success_promo_dialog.SuccessPromoDialog
import br.com.telvazo.apcap.ui.login.createLoginIntent
import br.com.telvazo.apcap.ui.loginqrcode.LoginQrCodeActivityExpiration
import br.com.telvazo.apcap.ui.perfil.createPerfilActivityIntent
import br.com.telvazo.apcap.ui.resellers.createResellersActivityIntent
import br.com.telvazo.apcap.ui.topics.createTopicsActivityIntent
import br.com.telvazo.apcap.ui.dialogproductselection.DialogProductSelection
import br.com.telvazo.apcap.ui.logoutdialog.LogoutDialog
import br.com.telvazo.apcap.utils.extensions.formatAsCpf
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.helpers.PermissionDispatcherHelper
import br.com.telvazo.apcap.utils.helpers.UpdateMediaHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.integration.android.IntentIntegrator

import java.io.File

class AccountHomeFragment : BaseFragment(), AccountHomeContract.View {

    companion object {
        /**
         * The promo code is kept in a field rather than in arguments. setup() opens the promo
         * dialog with it on the first onStart and then clears it.
         */
        fun newInstance(openIndication: String): AccountHomeFragment {
            return AccountHomeFragment().apply {
                this.mPromoCode = openIndication
            }
        }
    }

    /**
     * Set in onCreateView. It is the same view that `view` returns afterwards, so setup mixes both
     * freely.
     */
    lateinit var rootView: View

    private lateinit var mPresenter: AccountHomeContract.Presenter

    /**
     * This request code ties the camera request made by mPermissionDispatcher to its answer in
     * onRequestPermissionsResult.
     */
    private val CAMERA_PERMISSION = 924
    private lateinit var mImagePickerHelper: UpdateMediaHelper
    private lateinit var mPermissionDispatcher: PermissionDispatcherHelper

    private var mPromoCode: String? = null

    /**
     * Created on the first tap of the change-region row and then reused, so repeated taps do not
     * stack new dialogs.
     */
    var dialogProductSelection: BaseDialog? = null

    /**
     * On on create view.
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_account_home, container, false)
        setPresenter()
        return rootView
    }

    /**
     * On on start.
     */
    override fun onStart() {
        super.onStart()
        // setup() runs on every onStart, so listeners and labels are rebuilt each time the screen
        // returns to the foreground; the image helper is built once, keeping the camera's photo file.
        setup()
    }

    /**
     * On on destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in setPresenter. Callbacks arriving after this point have no view
        // to reach.
        mPresenter.detachView()
    }

    /**
     * Setup.
     */
    private fun setup() {
        // Pull-to-refresh stays off by default. Only displayLoading turns it on, and only while
        // loading is shown.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isEnabled = false
        setupClicks()
        setupPermissionDispatcher()
        if (!::mImagePickerHelper.isInitialized) setupImagePickerHelper()
        setImage()
        setUrlChange()
        // `== true` hides the row when appConfig, the flag or the multiproduct setup is null, not
        // just when the value is false.
        rootView.findViewById<LinearLayout>(R.id.accountMenuResellersLl).setVisible(
            PreferencesHelper.getInstance().appConfig?.exibePontosDeVenda == true
        )
        rootView.findViewById<LinearLayout>(R.id.accountMenuChangeRegionContainer).setVisible(
            AppProductPersistence.getMultiproductSetup()?.ativo == true
        )
        rootView.findViewById<TextView>(R.id.account_user_name).text =
            PreferencesHelper.getInstance().prefUserName
        // The stored CPF is formatted with formatAsCpf before being placed into the account_cpf
        // format string.
        rootView.findViewById<TextView>(R.id.account_user_cpf).text =
            getString(R.string.account_cpf, PreferencesHelper.getInstance().prefUserCpf.formatAsCpf()
        )
        rootView.findViewById<TextView>(R.id.versionAppTV).apply {
            // Reads the installed version name from the package manager, so it always matches the
            // running build.
            text = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }
        setupAboutLabel()
        // Consumes the code once. Clearing it stops later onStart calls, such as returning from
        // another screen, from reopening the dialog.
        if(mPromoCode != null) {
            openPromoDialog(activity!!, mPromoCode!!)
            mPromoCode = null
        }
    }

    /**
     * A null or blank configured title falls back to the about string. The about click handler
     * falls back only on null.
     */
    private fun setupAboutLabel() {
        val appConfig = PreferencesHelper.getInstance().appConfig

        if (appConfig.menuContaSobre?.titulo.isNullOrBlank())
            view!!.findViewById<TextView>(R.id.accountMenuAboutTv).text =
                getString(R.string.about)
        else
            view!!.findViewById<TextView>(R.id.accountMenuAboutTv).text =
                PreferencesHelper.getInstance().appConfig.menuContaSobre?.titulo
    }

    /**
     * A null or empty stored photo loads the bundled placeholder instead. Both branches
     * center-crop and then circle-crop into the header image. Called from setup and again from
     * displayImage once the presenter reports a changed photo.
     */
    private fun setImage() {
        val prefUserPhoto = PreferencesHelper.getInstance().prefUserPhoto
        if (prefUserPhoto.isNullOrEmpty()) {
            Glide.with(context!!)
                .load(R.drawable.placeholder_photo)
                .apply(RequestOptions().centerCrop().circleCrop())
                .into(view!!.findViewById<ImageView>(R.id.accountHomeHeaderIv))
        } else {
            Glide.with(context!!)
                .load(PreferencesHelper.getInstance().prefUserPhoto)
                .apply(RequestOptions().centerCrop().circleCrop())
                .into(view!!.findViewById<ImageView>(R.id.accountHomeHeaderIv))
        }

    }

    /**
     * setOnClickListener replaces any earlier listener, so running this on each onStart does not
     * add duplicate handlers.
     */
    private fun setupClicks() {
        rootView.findViewById<LinearLayout>(R.id.accountHomeHeaderLl).setOnClickListener {
            // The picked file comes back through onMediaReady in setupImagePickerHelper and is
            // passed on to the presenter.
            mImagePickerHelper.initiate()
        }
        rootView.findViewById<LinearLayout>(R.id.account_menu_extract).setOnClickListener {
            startActivity(activity?.createExtractIntent())
        }
        rootView.findViewById<LinearLayout>(R.id.account_menu_my_data).setOnClickListener {
            startActivity(activity?.createPerfilActivityIntent())
        }
        rootView.findViewById<LinearLayout>(R.id.accountMenuChangeRegion).setOnClickListener {
            // The callback passed here starts the home screen with createHomeIntent(true) when a
            // product is chosen.
            if (dialogProductSelection == null)
                dialogProductSelection = DialogProductSelection(requireActivity()) {
                    startActivity(
                        context?.createHomeIntent(true)
                    )
                }
            dialogProductSelection?.apply {
                // The isShowing check keeps a fast double tap from calling show on a dialog that
                // is already visible.
                if (!isShowing) show()
            }
        }
        rootView.findViewById<LinearLayout>(R.id.account_menu_cards).setOnClickListener {
            startActivity(context?.createCardsActivityIntent(PreviousActivity.ACCOUNT))
        }
        rootView.findViewById<LinearLayout>(R.id.accountMenuFriendsLl).setOnClickListener {
            startActivity(context?.createFriendsActivityIntent())
        }
        rootView.findViewById<LinearLayout>(R.id.accountMenuResellersLl).setOnClickListener {
            startActivity(context?.createResellersActivityIntent())
        }

        rootView.findViewById<LinearLayout>(R.id.account_menu_promo)
            .setOnClickListener { openPromoDialog(context ?: return@setOnClickListener) }

        rootView.findViewById<LinearLayout>(R.id.accountMenuNotificationLl).setOnClickListener {
            startActivity(activity?.createTopicsActivityIntent())
        }
        rootView.findViewById<LinearLayout>(R.id.account_menu_help_informations)
            .setOnClickListener {
                startActivity(activity?.createHelpAndInformationActivity())
            }
        rootView.findViewById<LinearLayout>(R.id.accountMenuChangePasswordLl)
            .setOnClickListener {
                startActivity(activity?.createChangePasswordIntent())
            }
        rootView.findViewById<LinearLayout>(R.id.account_menu_rate_app)
            .setOnClickListener { RatingDialog(activity!!).show() }
        rootView.findViewById<LinearLayout>(R.id.accountMenuAboutLl).setOnClickListener {
            PreferencesHelper.getInstance().appConfig.apply {
                // Title and URL each fall back to string resources separately, so a configured URL
                // can appear with the default title.
                val title = this.menuContaSobre?.titulo ?: activity!!.getString(R.string.about)
                val url = this.menuContaSobre?.url
                    ?: activity!!.getString(R.string.about_url)
                startActivity(
                    activity?.WebViewIntent(
                        title,
                        url
                    )
                )
            }
        }

        rootView.findViewById<LinearLayout>(R.id.account_menu_exit)
            .setOnClickListener {
                LogoutDialog(activity!!,
                    object : LogoutDialog.logoutModal {
                        override fun okClicked() {
                            // Confirming only asks the presenter for topics. The rest of the
                            // logout is left to the presenter, which can end it through openLogin.
                            mPresenter.getTopics()
                        }
                    }).show()
            }
    }

    /**
     * Display loading.
     * @param showLoading
     */
    override fun displayLoading(showLoading: Boolean) {
        // Enables the layout together with the spinner so it can show. Hiding it disables the
        // layout again, matching setup.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isEnabled = showLoading
        view!!.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing =
            showLoading
    }

    /**
     * Open login.
     */
    override fun openLogin() {
        // finishAffinity finishes this activity and those below it in its task. The login screen
        // then starts alone, and Back cannot return to the account screen.
        activity!!.finishAffinity()
        startActivity(activity!!.createLoginIntent())
    }

    /**
     * Display image.
     */
    override fun displayImage() {
        // Reloads the header from preferences first, so the new photo is already in place behind
        // the confirmation dialog.
        setImage()
        GenericDialog(
            activity!!,
            getString(R.string.account_image_title),
            getString(R.string.account_image_body)
        ).show()
    }

    /**
     * Display error.
     * @param msg
     */
    override fun displayError(msg: String?) {
        Toast.makeText(
            requireActivity(),
            msg ?: activity!!.getString(R.string.placeholder_error_label),
            Toast.LENGTH_LONG
        ).show()
    }

    private fun setupImagePickerHelper() {
        mImagePickerHelper = UpdateMediaHelper(
            this,
            object : UpdateMediaHelper.OnRequestReady {
                override fun onMediaReady(file: File?, fromCamera: Boolean, isImage: Boolean) {
                    // fromCamera and isImage are ignored, and the file is forwarded as is, even
                    // when null.
                    mPresenter.changeImage(file)
                }

                override fun onMediaFailed(code: Int, msg: String?) {

                }
            }, true
        )
    }

    private fun setupPermissionDispatcher() {
        mPermissionDispatcher =
            PermissionDispatcherHelper(this, CAMERA_PERMISSION, arrayOf(Manifest.permission.CAMERA),
                object : PermissionDispatcherHelper.OnPermissionResult {
                    override fun onAllPermissionsGranted(requestCode: Int) {
                        // The grant is stored in preferences before scanning starts. Any denial,
                        // including one with never-ask-again, gets the same toast.
                        PreferencesHelper.getInstance()
                            .putAcceptedPermission(Manifest.permission.CAMERA, true)
                        startQrCodeActivity()
                    }

                    override fun onPermissionsDenied(
                        requestCode: Int,
                        deniedPermissions: MutableList<String>,
                        deniedPermissionsWithNeverAskAgainOption: MutableList<String>
                    ) {
                        Toast.makeText(
                            requireActivity(),
                            getString(R.string.permission_camera_denied),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
    }

    /**
     * promoCode is only a prefill. Success replaces the flow with SuccessPromoDialog showing the
     * returned message.
     */
    private fun openPromoDialog(context: Context, promoCode: String? = null) {
        PromotionDialog(context, promoCode, object : PromotionDialog.OnSuccessPromotionDialog {
            override fun onSuccess(message: String?) {
                SuccessPromoDialog(context, message).show()
            }

            override fun onQRCodeClick() {
                // The presenter decides what happens next. It can answer with dispatchPermissions
                // to request the camera at once, or with displayPermissionDialog to explain first.
                mPresenter.askPermission(Manifest.permission.CAMERA)
            }
        }).show()
    }

    /**
     * Dispatch permissions.
     */
    override fun dispatchPermissions() {
        mPermissionDispatcher.dispatchPermissions()
    }

    /**
     * Display permission dialog.
     */
    override fun displayPermissionDialog() {
        GenericDialog(activity!!,
            getString(R.string.permission_title),
            getString(R.string.permission_camera,
                PreferencesHelper.getInstance().prefUserName!!.split(" ")[0]),
            onClickListener = object : GenericDialog.OnClickListener {
                override fun okClicked() {
                    mPermissionDispatcher.dispatchPermissions()
                }
            }).show()
    }

    private fun startQrCodeActivity() {
        // ZXing is started from the hosting activity, so the scan result goes to that activity's
        // onActivityResult, not to this fragment's. It scans QR codes only, with no prompt text,
        // no beep, rotation allowed and a custom capture screen.
        IntentIntegrator(activity!!)
            .setDesiredBarcodeFormats("QR_CODE")
            .setPrompt("")
            .setOrientationLocked(false)
            .setBeepEnabled(false)
            .setCaptureActivity(LoginQrCodeActivityExpiration::class.java)
            .initiateScan()
    }

    /**
     * Sets presenter.
     */
    override fun setPresenter() {
        // Runs on every onCreateView, so a recreated view gets a fresh presenter.
        mPresenter = AccountHomePresenter()
        mPresenter.attachView(this)
    }

    /**
     * On request permissions result.
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Both helpers receive every result. The dispatcher was built with CAMERA_PERMISSION,
        // which lets its own results be told apart.
        mImagePickerHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mPermissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun setUrlChange() {
    }

    /**
     * On activity result.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try{
            // Any exception thrown while the picker handles its result becomes a toast through
            // displayError. A null exception message falls back to the placeholder label there.
            mImagePickerHelper.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            displayError(e.message)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
