package br.com.telvazo.apcap.ui.certificateselection

import android.content.Context
import android.content.Intent

import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.data.remote.models.request.CertificateRequest

import org.jetbrains.anko.intentFor

/**
 * Every value must be Serializable or Parcelable for Anko to put it as an extra, and the reading
 * side must use these exact key strings.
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

/**
 * Request code for starting this screen for a result; the result must be matched against this same
 * value.
 */
const val CERTIFICATE_SELECTION_CODE = 0x23c
