/*
 * Defines the extra keys and a builder for the intent that opens ZepGameActivity with the game
 * JSON and a debug flag.
 */
@file:JvmName("ZepGameActivityKt")

package br.com.telvazo.apcap.ui.zepgame

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.intentFor

const val EXTRA_GAME_ZEP_JSON = "br.com.ideamaker.apcapsp.EXTRA_GAME_ZEP_JSON"
const val EXTRA_GAME_IS_DEBUG = "br.com.ideamaker.apcapsp.EXTRA_GAME_IS_DEBUG"

/**
 * isDebug defaults to false, so callers may pass only the JSON.
 */
fun Context.createZepGameWebViewIntent(zepJson: String, isDebug: Boolean = false): Intent = intentFor<ZepGameActivity>(
    EXTRA_GAME_ZEP_JSON to zepJson,
    EXTRA_GAME_IS_DEBUG to isDebug
)
