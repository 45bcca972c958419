/*
 * Shows a three-column grid of certificate options for one step of a multi-step selection and
 * passes taps and button presses to a CertificateSelectionPresenter built from the launching
 * intent. The presenter drives the screen through the View methods: it fills the grid, marks a
 * selection, shows loading or errors, and finishes with a result. Every finish sets RESULT_OK with
 * the chosen certificate, or RESULT_CANCELED with a flag that says whether back was pressed.
 */
package br.com.telvazo.apcap.ui.certificateselection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.widget.GridLayoutManager
import android.view.WindowManager
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.data.remote.models.request.CertificateRequest
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.widget.SpacesItemDecoration
import br.com.telvazo.apcap.utils.extensions.dpToPx
import br.com.telvazo.apcap.utils.extensions.getCertificateTerm
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.showToast
import kotlinx.android.synthetic.main.activity_certificate_selection.*
import org.jetbrains.anko.intentFor

class CertificateSelectionActivity : ExpirationBaseActivity(), CertificateSelectionContract.View {

    /**
     * Built on first access, which in onCreate is presenter.onCreateActivity. Both casts throw if
     * the activity was started without the extras that createCertificateSelectionIntent writes.
     */
    internal val presenter: CertificateSelectionContract.Presenter by lazy {
        val certificate = intent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE") as CertificateModel
        val request = intent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE_REQUEST") as CertificateRequest
        CertificateSelectionPresenter(certificate, request).apply { attachView(this@CertificateSelectionActivity) }
    }

    /**
     * The first access also attaches the adapter to the RecyclerView in a three-column grid with
     * 8dp spacing. The list is set up only when the presenter first sets options or a selection.
     */
    private val optionAdapter: OptionAdapter by lazy {
        val adapter = OptionAdapter(this) { position: Int -> presenter.onClickOption(position) }
        certificateOptionsRv.setup(adapter, GridLayoutManager(this, 3),
                SpacesItemDecoration(8f.dpToPx(), 8f.dpToPx()))
        return@lazy adapter
    }


    /**
     * LIFECYCLE METHODS
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificate_selection)

        setToolbar(getString(R.string.certificate_selection_title), true)
        setListeners()
        setupStep()
        presenter.onCreateActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }


    /**
     * OTHER METHODS
     */

    private fun setListeners() {
        // The swipe layout is used only as a loading spinner. displayLoading enables it just while
        // loading, so the user cannot pull to refresh at other times.
        certificateSelectionSrl.isEnabled = false

        certificateBackBtn.setOnClickListener { presenter.onBackPressed() }
        certificateConfirmBtn.setOnClickListener { presenter.onClickConfirmButton() }
    }

    private fun setupStep() {
        // Defaults of 1 make the label read step 1 of 1 when the extras are missing.
        val quantity = intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE_QUANTITY", 1)
        val step = intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE_STEP", 1)

        certificateSelectionStepTv.text = getString(R.string.certificate_selection_step,
                getCertificateTerm(this), step, quantity)
    }

    override fun setOptions(size: Int) {
        optionAdapter.size = size
    }

    override fun displayOption(option: Int) {
        optionAdapter.setSelectedOption(option)
    }

    /**
     * Runs the default back handling without going through the overridden onBackPressed, so the
     * presenter is not told again.
     */
    override fun superOnBackPressed() {
        super.onBackPressed()
    }

    override fun displayLoading(loading: Boolean) {
        if (loading) {
            // Blocking touches on the whole window stops taps on options or buttons while a
            // request is running.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }

        certificateSelectionSrl.isRefreshing = loading
        certificateSelectionSrl.isEnabled = loading
    }

    override fun displayError(msg: String?) {
        // A null message falls back to a generic error text.
        showLongToast(msg ?: getString(R.string.placeholder_error_label))
    }

    override fun displayCertificateError() {
        showLongToast(getString(R.string.certificate_selection_request_error))
    }

    override fun displayCertificate(certificate: CertificateModel) {
        certificateCv.certificate = certificate
    }

    override fun finishForResultOK(certificate: CertificateModel) {
        val intent = Intent().apply {
            putExtra("br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE", certificate)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun finishForResultCanceled(@StringRes msgRes: Int) {
        showToast(getString(msgRes))

        val intent = Intent().apply {
            // False here, unlike finishForResultCanceledBackPressed, lets the caller tell an
            // explicit cancel from a back press.
            putExtra("br.com.ideamaker.apcapsp.EXTRA_IS_BACK_PRESSED", false)
        }

        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    override fun finishForResultCanceledBackPressed() {
        val intent = Intent().apply {
            putExtra("br.com.ideamaker.apcapsp.EXTRA_IS_BACK_PRESSED", true)
        }

        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    /**
     * Gives the same result as finishForResultCanceled, but without the toast.
     */
    override fun finishForResultCancelButNotErase() {
        val intent = Intent().apply {
            putExtra("br.com.ideamaker.apcapsp.EXTRA_IS_BACK_PRESSED", false)
        }

        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    /**
     * The presenter is told first, then the default handling finishes the activity.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
        super.onBackPressed()
    }

    /**
     * Left empty because the presenter is created lazily from the intent.
     */
    override fun setPresenter() {}
}

/**
 * These keys must match the ones read by the presenter delegate and by setupStep.
 */
fun Context.createCertificateSelectionIntent(
    certificate: CertificateModel,
    request: CertificateRequest,
    certificateQuantity: Int,
    certificateStep: Int
): Intent = intentFor<CertificateSelectionActivity>(
    "br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE" to certificate,
    "br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE_REQUEST" to request,
    "br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE_QUANTITY" to certificateQuantity,
    "br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE_STEP" to certificateStep
)

const val CERTIFICATE_SELECTION_CODE = 0x23c
