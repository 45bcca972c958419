/*
 * Builds the intent that opens TicketsActivity with the instantaneous data and resume info as
 * extras. The key strings must match the ones TicketsPresenter.getExtras reads, and JvmName fixes
 * the class name Java callers see.
 */
@file:JvmName("TicketsActivityKt")

package br.com.telvazo.apcap.ui.tickets

import android.content.Context
import android.content.Intent

import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.response.InstantaneoResponse

import org.jetbrains.anko.intentFor

fun Context.createTicketsIntent(data: InstantaneoResponse, resume: ResumeInfoModel): Intent {
    return intentFor<TicketsActivity>(
        "br.com.ideamaker.apcapsp.EXTRA_INSTANTANEOUS_DATA" to data,
        "br.com.ideamaker.apcapsp.EXTRA_RESUME_INFO" to resume
    )
}
