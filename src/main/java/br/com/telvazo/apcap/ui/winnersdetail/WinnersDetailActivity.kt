package br.com.telvazo.apcap.ui.winnersdetail

import android.content.Context
import android.content.Intent

import br.com.telvazo.apcap.data.remote.models.response.ResultValue

import org.jetbrains.anko.intentFor

private val PIXEL_X = 100
private val READ_PHONE_PERMISSION = 921

/**
 * The results travel under this extra key; the reading side must use the same string.
 */
fun Context.createWinnersDetailActivity(results: ResultValue): Intent =
        intentFor<WinnersDetailActivity>(
                Pair("br.com.ideamaker.apcapsp.EXTRA_RESULTS", results)
        )
