package br.com.telvazo.apcap.ui.success

import android.content.Context
import android.content.Intent

import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.request.ParkSingleRequest

import org.jetbrains.anko.intentFor

private const val READ_PHONE_PERMISSION = 921

/**
 * Builds the launch intent; resumeInfo and parkSingleRequest stay null unless the caller has them,
 * and toFriend defaults to false.
 */
fun Context.createSuccessActivityIntent(type: SuccessType, resumeInfo: ResumeInfoModel? = null,
                                        parkSingleRequest: ParkSingleRequest? = null, toFriend: Boolean = false): Intent {
    // Extra keys are plain strings, so the reading side must use exactly these.
    return intentFor<SuccessActivity>("br.com.ideamaker.apcapsp.EXTRA_SUCCESS_TYPE" to type,
            "br.com.ideamaker.apcapsp.EXTRA_RESUME_INFO" to resumeInfo,
            "br.com.ideamaker.apcapsp.EXTRA_PARK_REQUEST" to parkSingleRequest,
            "br.com.ideamaker.apcapsp.EXTRA_FRIEND" to toFriend)
}
