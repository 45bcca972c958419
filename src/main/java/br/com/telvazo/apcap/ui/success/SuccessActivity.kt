/*
 * Shows the result screen after a purchase, sign-up, validation or parking, and fills it in
 * according to the success type and the summary data carried by the launching intent. A lazily
 * built presenter reads those extras and calls back one of the setupAs... methods, which set
 * texts, images and button labels. Button clicks go back to the presenter, which answers with the
 * open... or share methods. For parking, a dialog can turn a receipt bitmap into a PDF and share
 * it, but only after the storage permissions are granted.
 */
package br.com.telvazo.apcap.ui.success

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.Toast

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.request.ParkSingleRequest
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.newparking.createNewParkingIntent
import br.com.telvazo.apcap.ui.successparking.SuccessParkingDialog
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary
import br.com.telvazo.apcap.utils.extensions.getColorRes
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.helpers.PermissionDispatcherHelper

import com.bumptech.glide.Glide

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.pdf.PdfWriter

import android.os.Environment
import android.support.v4.content.FileProvider

import kotlinx.android.synthetic.main.activity_success.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor

/**
 * Implementation of activity for [SuccessContract].
 */
class SuccessActivity : ExpirationBaseActivity(), SuccessContract.View {

    /**
     * Assigned only in setupDialog; the permission-granted callback uses it, so the dialog must
     * exist before storage permissions can be granted.
     */
    private lateinit var mDialog: SuccessParkingDialog
    /**
     * Built only in setupAsParking, before the presenter's loadDialog, because the dialog's share
     * click calls dispatchPermissions on it.
     */
    lateinit var mPermissionDispatcher: PermissionDispatcherHelper
    /**
     * Read only by setupAsGoodApcap to pick the friend or the plain success text; false when the
     * extra is missing.
     */
    private val isToFriend: Boolean by lazy { intent.getBooleanExtra("br.com.ideamaker.apcapsp.EXTRA_FRIEND", false) }
    /**
     * Created on first access, which also attaches this view. The extra keys must match those
     * written by createSuccessActivityIntent.
     */
    private val mPresenter: SuccessContract.Presenter by lazy {
        // The success type is required: a missing extra is null, and the cast to the non-null
        // SuccessType throws.
        val successType = intent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_SUCCESS_TYPE") as SuccessType
        val resumeInfo = intent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_RESUME_INFO") as ResumeInfoModel?
        val parkingRequest = intent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_PARK_REQUEST") as ParkSingleRequest?
        SuccessPresenter(successType, resumeInfo, parkingRequest).also { it.attachView(this) }
    }

    /**
     * Nothing to do here because the presenter comes from the lazy property instead.
     */
    override fun setPresenter() {
        //Do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupLayout, because the setupAs... callbacks write to its
        // widgets.
        setContentView(R.layout.activity_success)
        setToolbar(getString(R.string.success_product_title), true)
        setupLayout()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        mPresenter.onBackPressed()
    }

    private fun setupListeners() {
        successOkBtn.setOnClickListener {
            mPresenter.onOkButtonClick()
        }
        successPrimaryBtn.setOnClickListener {
            mPresenter.onPrimaryButtonClick()
        }
        successSecondaryBtn.setOnClickListener {
            mPresenter.onSecondaryButtonClick()
        }
    }

    private fun setupLayout() {
        // This is usually the first access to mPresenter, so the presenter is created and attached
        // here.
        mPresenter.loadLayout(this)
    }

    override fun setupAsGoodApcap(resumeInfo: ResumeInfoModel?) {
        successIv.setVisible(true)
        successBottomTv.setVisible(true)
        successVeryBottomTv.setVisible(true)
        successBannerIv.setVisible(true)
        successBottomTv.text = resumeInfo?.successMessage
        // The app config's glossary may be null, and then the text is set to null.
        successVeryBottomTv.text = if (isToFriend) PreferencesHelper.getInstance().appConfig.glossario?.textoSucessoAmigo else
            PreferencesHelper.getInstance().appConfig.glossario?.textoSucesso
        successPrimaryBtn.setBackgroundResource(R.drawable.bg_full_rounded_corners_pink)
        setupButtom(resumeInfo)
        Glide.with(this)
                .load("https://s3-sa-east-1.amazonaws.com/apcap/imagens-produtos-compra/zonaazul.png")
                .into(successIv)
    }

    /**
     * isValidate only changes the top text and, when there is no friend, forces the primary label
     * to "okay".
     */
    override fun setupAsZep(isValidate: Boolean, resumeInfo: ResumeInfoModel?) {
        successTopTv.text = if (isValidate) getString(R.string.validate_success) else getString(R.string.success_zep_top_buy)
        successBottomTv.text = resumeInfo?.successMessage
        successVeryBottomTv.text = PreferencesHelper.getInstance().appConfig.glossario?.textoSucessoAmigo
        successPrimaryBtn.setBackgroundResource(R.drawable.bg_circle_red_zep)
        setupButtom(resumeInfo)
        // This runs after setupButtom on purpose, so it overrides the "see coupon" label that a
        // non-zero quantity would give.
        if (isValidate && resumeInfo?.friendName == null) successPrimaryBtn.text = getString(R.string.okay)
        Glide.with(this)
                .load(R.drawable.ic_product_zep)
                .into(successIv)
    }

    override fun setupAsProduct(resumeInfo: ResumeInfoModel?) {
        // The APCAP flavor shows the donation subtitle and hides the product image. Other flavors
        // hide the top text and instead choose the glossary text by whether a friend name is
        // present.
        if(Constants.FLAVORS_APCAP){
            successTopTv.text = getString(R.string.success_product_subtitle_donation)
        } else {
            if(resumeInfo?.friendName.isNullOrBlank()){
                successVeryBottomTv.text = PreferencesHelper.getInstance().appConfig.glossario?.textoSucesso
            } else {
                successVeryBottomTv.text = PreferencesHelper.getInstance().appConfig.glossario?.textoSucessoAmigo
            }
        }
        successTopTv.setVisible(Constants.FLAVORS_APCAP)
        successBottomTv.text = resumeInfo?.successMessage
        successPrimaryBtn.setBackgroundResource(R.drawable.bg_full_rounded_corners_accent)
        setupButtom(resumeInfo)
        successIv.setVisible(!Constants.FLAVORS_APCAP)
        Glide.with(this)
                .load("https://s3-sa-east-1.amazonaws.com/apcap/imagens-produtos-compra/zonaazul.png")
                .into(successIv)
    }

    /**
     * Unlike the other success setups, this one takes no summary and always shows both buttons,
     * "park now" and "park later".
     */
    override fun setupAsCad() {
        setupBlueToolbar()
        successTopTv.text = getString(R.string.success_cad_top_text)
        successBottomTv.text = getStringWithGlossary(R.string.park_to_get_coupon)
        successPrimaryBtn.text = getString(R.string.success_cad_park_now)
        successPrimaryBtn.setBackgroundResource(R.drawable.bg_full_rounded_corners_blue)
        successSecondaryBtn.text = getString(R.string.success_cad_park_later)
        successSecondaryBtn.setVisible(true)
        Glide.with(this)
                .load(R.drawable.ic_cad_success)
                .into(successIv)
    }

    override fun setupAsInsurance(resumeInfo: ResumeInfoModel?) {
        successTopTv.setVisible(false)
        successBottomTv.text = resumeInfo?.successMessage
        successVeryBottomTv.setVisible(true)
        successVeryBottomTv.text =
                if(resumeInfo?.friendName.isNullOrBlank()) PreferencesHelper.getInstance().appConfig.glossario?.textoSucesso
                    else PreferencesHelper.getInstance().appConfig.glossario?.textoSucessoAmigo
        successPrimaryBtn.setBackgroundResource(R.drawable.bg_full_rounded_corners_accent)
        setupButtom(resumeInfo)
        Glide.with(this)
                .load("https://s3-sa-east-1.amazonaws.com/apcap/imagens-produtos-compra/zonaazul.png")
                .into(successIv)
    }

    /**
     * The permission dispatcher is set up before loadDialog so the dialog's share action has a
     * dispatcher to call.
     */
    override fun setupAsParking(resumeInfo: ResumeInfoModel?) {
        setupBlueToolbar()
        setupPermissionDispatcher()
        mPresenter.loadDialog()
        successTopTv.text = getString(R.string.success_blue_zone_top_text)
        successBottomTv.text = resumeInfo?.successMessage
        successPrimaryBtn.setBackgroundResource(R.drawable.bg_full_rounded_corners_blue)
        setupButtom(resumeInfo)
        Glide.with(this)
                .load(R.drawable.success_zona_azul_car)
                .into(successIv)
    }

    /**
     * Sets the primary label by priority. A non-null friend name gives "share" and also shows the
     * OK button. Otherwise a non-zero quantity gives "see coupon", and a null or zero quantity
     * gives "okay". For example, no friend name and quantity 3 gives "see coupon".
     */
    private fun setupButtom(resumeInfo: ResumeInfoModel?) {
        successPrimaryBtn.text =
                if (resumeInfo?.friendName != null) {
                    successOkBtn.setVisible(true)
                    getString(R.string.share)
                } else if ((resumeInfo?.quantity ?: 0) != 0) {
                    getStringWithGlossary(R.string.see_coupon)
                } else {
                    getString(R.string.okay)
                }

    }

    private fun setupBlueToolbar() {
        toolbar.backgroundColor = getColorRes(this, R.color.color_zone_blue)
        toolbar.setTitleTextColor(getColorRes(this, R.color.color_white))
        toolbarLogoZonaAzul.setVisible(true)
        Glide.with(this)
                .load("https://s3-sa-east-1.amazonaws.com/apcap/imagens-produtos-compra/zonaazul.png")
                .into(toolbarLogoZonaAzul)

        // The white tint uses MULTIPLY, so the arrow's pixels are multiplied by white before it
        // becomes the up indicator.
        val upArrow = resources.getDrawable(R.drawable.abc_ic_ab_back_material)
        upArrow.setColorFilter(getColorRes(this, R.color.color_white), PorterDuff.Mode.MULTIPLY)

        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    private fun setupPermissionDispatcher() {
        // The request code 921 must match the case handled in onRequestPermissionsResult, or the
        // result never reaches this dispatcher.
        mPermissionDispatcher = PermissionDispatcherHelper(
                this,
                921,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionDispatcherHelper.OnPermissionResult {
                    // Records both permissions as accepted, then lets the dialog continue with the
                    // share.
                    override fun onAllPermissionsGranted(requestCode: Int) {
                        PreferencesHelper.getInstance().putAcceptedPermission(Manifest.permission.READ_EXTERNAL_STORAGE, true)
                        PreferencesHelper.getInstance().putAcceptedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
                        mDialog.onPermissionsAccepted()
                    }

                    // A denial shows only a toast; the dialog gets no callback.
                    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: MutableList<String>, deniedPermissionsWithNeverAskAgainOption: MutableList<String>) {
                        Toast.makeText(this@SuccessActivity, getString(R.string.permission_storage_denied), Toast.LENGTH_LONG).show()
                    }
                }
        )
    }

    /**
     * Replaces any earlier dialog and shows it at once. The callbacks route the share click to the
     * permission request, and the generated receipt bitmap to the PDF export.
     */
    override fun setupDialog(resumeInfo: ResumeInfoModel?, parkRequest: ParkSingleRequest) {
        mDialog = SuccessParkingDialog(
                this,
                resumeInfo,
                parkRequest,
                object : SuccessParkingDialog.ShareInterfaceDialog {
                    override fun onShareClick() {
                        mPermissionDispatcher.dispatchPermissions()
                    }

                    override fun onBitmapGenerated(bitmap: Bitmap?) {
                        // A null bitmap is silently ignored. The export runs off the UI thread
                        // because it compresses the image and writes a file.
                        if (bitmap != null) {
                            doAsync {
                                try {
                                    val documentIntent = Intent()
                                    // bitmapToByteArray recycles the bitmap, so it must not be
                                    // used after this line.
                                    val image = Image.getInstance(bitmapToByteArray(bitmap))
                                    image.alignment = 4
                                    val file = File(Environment.getExternalStorageDirectory().toString() + "/ComprovanteEstacionamento.pdf")
                                    // Image is an iText Rectangle, so passing it here sizes the
                                    // page to the image. With zero margins, the image fills the
                                    // single page.
                                    val documento = Document(image)
                                    documento.setMargins(0f, 0f, 0f, 0f)
                                    // The writer must be attached before open(), so that the
                                    // close() call after add() writes the PDF to the file.
                                    PdfWriter.getInstance(documento, FileOutputStream(file))
                                    documento.open()
                                    documento.add(image)
                                    documento.close()

                                    // The file is shared as a content URI through the FileProvider
                                    // authority. The read-grant flag on the chooser lets the
                                    // receiving app open it.
                                    val contentUri = FileProvider.getUriForFile(this@SuccessActivity, "br.com.ideamaker.apcapsp.fileprovider", file)
                                    documentIntent.action = Intent.ACTION_SEND
                                    documentIntent.type = "application/pdf"
                                    documentIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
                                    val chooser = Intent.createChooser(documentIntent, "Compartilhar o comprovante")
                                    chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    startActivity(chooser)
                                } catch (e: Exception) {
                                    // Toasts need a looper thread, so post back to the UI thread
                                    runOnUiThread {
                                        Toast.makeText(this@SuccessActivity, "Não foi possível compartilhar o comprovante", Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                        }
                    }
                }
        )
        mDialog.show()
    }

    /**
     * Encodes the bitmap as PNG (the quality value is ignored for PNG), then recycles it. Callers
     * must pass a bitmap they no longer need.
     */
    fun bitmapToByteArray(bitmap: Bitmap): ByteArray{
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
        val byteArray = bytes.toByteArray()
        bitmap.recycle()
        bytes.close()
        return byteArray
    }

    /**
     * A null product code falls back to the flavor's default product.
     */
    override fun openCoupons(productCode: String?) {
        startActivity(createHomeIntent(
                openCoupon = true,
                productCode = productCode ?: Constants.getFlavorProduct()))
    }

    override fun openHome(indication: Boolean) {
        startActivity(createHomeIntent(
                openIndication = indication))
    }

    override fun openBlueZone() {
        startActivity(createHomeIntent(openZonaAzul = true))
    }

    override fun openPark() {
        startActivity(createNewParkingIntent())
    }

    override fun shareCoupon(userName: String?, friendName: String?, product: String?) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, product)
        // The format arguments are passed in the order friend name, user name, product, share URL,
        // which is the order the string resource expects.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.success_share, friendName, userName, product, getString(R.string.product_share_url)))
        startActivity(Intent.createChooser(sendIntent, "Compartilhar"))

    }

    /**
     * The banner is hidden when the list is empty or its first entry is null; otherwise the first
     * entry is loaded into it.
     */
    override fun displayItems(items: List<String>) {
        if (items.firstOrNull() == null || Glide.with(this)
                        .load(items.firstOrNull())
                        .into(successBannerIv) == null) {
            successBannerIv.setVisible(false)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 921 is forwarded. mPermissionDispatcher is initialised only on the
        // parking path, which is the only path that requests that code.
        when (requestCode) {
            921 -> {
                mPermissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }
}

/**
 * Writes the extras under the same keys the activity reads. Summary and parking request are
 * optional, and toFriend defaults to false.
 */
fun Context.createSuccessActivityIntent(type: SuccessType, resumeInfo: ResumeInfoModel? = null,
                                        parkSingleRequest: ParkSingleRequest? = null, toFriend: Boolean = false): Intent {
    return intentFor<SuccessActivity>("br.com.ideamaker.apcapsp.EXTRA_SUCCESS_TYPE" to type,
            "br.com.ideamaker.apcapsp.EXTRA_RESUME_INFO" to resumeInfo,
            "br.com.ideamaker.apcapsp.EXTRA_PARK_REQUEST" to parkSingleRequest,
            "br.com.ideamaker.apcapsp.EXTRA_FRIEND" to toFriend)
}

private const val READ_PHONE_PERMISSION = 921
