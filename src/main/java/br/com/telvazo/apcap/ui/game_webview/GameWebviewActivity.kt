/*
 * Builds the Intent that starts the game WebView activity. It puts the coupon and winners JSON,
 * the lucky number, the lottery and the debug flag under the extra keys that activity reads.
 */
package br.com.telvazo.apcap.ui.game_webview

import android.content.Context

import org.jetbrains.anko.internals.AnkoInternals

/**
 * isDebug is stored as 1 or 0 because the activity reads it with getIntExtra and passes the number
 * into the debug query parameter.
 */
fun Context.createGameWebViewIntent (coupon: String, winners: String, luckNumberIndex: Int, lotteryIndex: Int, isDebug: Boolean = false) =
        AnkoInternals.createIntent(this, GameWebViewActivityExpiration::class.java, arrayOf(
        "br.com.ideamaker.apcapsp.EXTRA_GAME_COUPON_JSON" to coupon,
        "br.com.ideamaker.apcapsp.EXTRA_GAME_WINNERS_JSON" to winners,
        "br.com.ideamaker.apcapsp.EXTRA_GAME_LUCKY_NUMBER" to luckNumberIndex,
        "br.com.ideamaker.apcapsp.EXTRA_GAME_LOTTERY" to lotteryIndex,
        "br.com.ideamaker.apcapsp.EXTRA_GAME_IS_DEBUG" to if (isDebug) 1 else 0))
