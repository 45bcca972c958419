/*
 * Lets the user enter a certificate's dozens or last digits on a numeric keyboard and search for
 * it, passing every click and lifecycle event to a presenter that calls back into this activity to
 * redraw the screen or finish. The quantity and step values come in as intent extras and are
 * passed on to the certificate selection screen, which is opened for a result. When that screen
 * returns a certificate, it goes to the presenter; other results go to the presenter as a back
 * press unless the child reports that the user pressed back there. This screen's own result
 * carries the chosen certificate, or a flag saying whether back was pressed.
 */
package br.com.telvazo.apcap.ui.certificatesearch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.content.res.ResourcesCompat
import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.data.remote.models.request.CertificateRequest
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.certificateselection.createCertificateSelectionIntent
import br.com.telvazo.apcap.ui.widget.NumericKeyboard
import br.com.telvazo.apcap.utils.extensions.getCertificateTerm
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary
import br.com.telvazo.apcap.utils.extensions.showLongToast
import kotlinx.android.synthetic.main.activity_certificate_search.*
import org.jetbrains.anko.intentFor

/**
 * Builds the launch intent; getExtras reads the same two keys back, and either value defaults to 1
 * if missing.
 */
fun Context.createCertificateSearchIntent(certificatesQuantity: Int, certificateStep: Int): Intent =
        intentFor<CertificateSearchActivity>(
                "br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE_QUANTITY" to certificatesQuantity,
                "br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE_STEP" to certificateStep)

class CertificateSearchActivity : ExpirationBaseActivity(), CertificateSearchContract.View {

    private var certificatesQuantity = 1

    private var certificatesStep = 1

    // Created on first access, which is presenter.onCreateActivity in onCreate; it attaches this
    // view itself, so no separate attach step is needed.
    private val presenter: CertificateSearchContract.Presenter by lazy {
        CertificateSearchPresenter(Constants.getFlavorProduct()).apply { attachView(this@CertificateSearchActivity) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificate_search)
        setToolbar(getString(R.string.certificate_search_title), true)
        // Listeners only reference the presenter inside click callbacks, so registering them
        // before getExtras is fine; the extras are read before onCreateActivity so later calls see
        // the real quantity and step.
        setListeners()
        getExtras()
        presenter.onCreateActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    private fun setListeners() {
        // Starts disabled so the user cannot pull to refresh; displayLoading turns it on only
        // while a search runs.
        certificateSearchSrl.isEnabled = false
        certificateNumericKeyboard.setListener(object : NumericKeyboard.OnClickListener {
            override fun onClickKey(key: String) = presenter.onClickKeyboardKey(key)

            override fun onClickErase() = presenter.onClickKeyboardDelete()
        })
        certificateLastDigitsCl.setOnClickListener { presenter.onClickLastDigitsView() }
        certificateDozensCl.setOnClickListener { presenter.onClickDozensView() }
        certificateBackBtn.setOnClickListener { presenter.onClickBackButton() }
        certificateSearchBtn.setOnClickListener { presenter.onClickSearchButton() }
    }

    // No-op, because the presenter comes from the lazy property above.
    override fun setPresenter() {}

    // Runs the default back handling directly, skipping this class's onBackPressed override so the
    // presenter is not told about the back press a second time.
    override fun superOnBackPressed() = super.onBackPressed()

    override fun displayError(@StringRes res: Int) = showLongToast(getString(res))

    // A null message falls back to the placeholder error string.
    override fun displayError(msg: String?) = showLongToast(msg ?: getString(R.string.placeholder_error_label))

    override fun displayLoading(loading: Boolean) {
        certificateSearchSrl.isRefreshing = loading
        certificateSearchSrl.isEnabled = loading
    }

    // Highlights the dozens option: it gets the filled accent background and white text, while the
    // last-digits option is dimmed to the outlined background and gray text. displayLastDigits is
    // the mirror image.
    override fun displayDozens(dozens: String) {
        certificateLastDigitsCl.background =
                ResourcesCompat.getDrawable(resources, R.drawable.bg_rounded_corners_stroke_accent, null)
        certificateDozensCl.background =
                ResourcesCompat.getDrawable(resources, R.drawable.bg_rounded_corners_accent, null)

        certificateLastDigitsMaskTv.setTextColor(ResourcesCompat.getColor(resources, R.color.color_gray_light, null))
        certificateLastDigitsTv.text = getStringWithGlossary(this,
                R.string.certificate_search_type_last_numbers, getCertificateTerm(this))
        certificateLastDigitsTv.setTextColor(ResourcesCompat.getColor(resources, R.color.color_gray, null))
        certificateDozensTv.setTextColor(ResourcesCompat.getColor(resources, R.color.color_white, null))
        certificateDozensTdv.setText(dozens)
    }

    override fun displayLastDigits(lastDigits: String) {
        certificateDozensCl.background =
                ResourcesCompat.getDrawable(resources, R.drawable.bg_rounded_corners_stroke_accent, null)
        certificateLastDigitsCl.background =
                ResourcesCompat.getDrawable(resources, R.drawable.bg_rounded_corners_accent, null)

        certificateLastDigitsMaskTv.setTextColor(ResourcesCompat.getColor(resources, R.color.color_white, null))
        certificateLastDigitsTv.text = getStringWithGlossary(this,
                R.string.certificate_search_type_last_numbers, getCertificateTerm(this))
        certificateLastDigitsTv.setTextColor(ResourcesCompat.getColor(resources, R.color.color_white, null))
        certificateDozensTv.setTextColor(ResourcesCompat.getColor(resources, R.color.color_gray, null))
        certificateLastDigitsMcet.setText(lastDigits)
    }

    // Request code 572 must match the check in onActivityResult, or the returned certificate is
    // never handed to the presenter.
    override fun openCertificateSelectionActivity(certificate: CertificateModel, request: CertificateRequest) =
            startActivityForResult(createCertificateSelectionIntent(certificate, request, certificatesQuantity,
                    certificatesStep), 572)

    override fun finishForResultOK(certificate: CertificateModel) {
        val intent = Intent().apply {
            putExtra("br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE", certificate)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Unlike finishForResultCanceledBackPressed, this sets the back-pressed flag to false, so a
    // caller reading it treats the screen as cancelled rather than backed out of.
    override fun finishForResultCanceled() {
        val intent = Intent().apply {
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result from the selection screen delivers a certificate; data is
        // force-unwrapped, so an OK result with no intent would crash here.
        if (resultCode == Activity.RESULT_OK && requestCode == 572) {
            val certificate = data!!.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE") as CertificateModel
            presenter.onReceivedCertificateExtra(certificate)
        } else {
            val isBackPressed = data?.getBooleanExtra("br.com.ideamaker.apcapsp.EXTRA_IS_BACK_PRESSED", false)

            // If the child finished because the user pressed back (flag true), this screen stays
            // open. Any other case, such as flag false, no flag or null data, is passed to the
            // presenter as a back press.
            if (isBackPressed != true) {
                presenter.onBackPressed()
            }
        }
    }

    // The presenter is notified first, then the default handling finishes the activity.
    override fun onBackPressed() {
        presenter.onBackPressed()
        super.onBackPressed()
    }

    private fun getExtras() {
        certificatesQuantity = intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE_QUANTITY", 1)
        certificatesStep = intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE_STEP", 1)
    }
}
