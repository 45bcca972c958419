package br.com.telvazo.apcap.utils.extensions

import android.app.Activity
import android.content.Intent

import br.com.telvazo.apcap.R

/**
 * Opens the next screen sliding up over this one.
 */
fun Activity.startActivitySlideTransition(intent: Intent) {
    startActivity(intent)
    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
}

/**
 * Closes this screen sliding down, the reverse of startActivitySlideTransition.
 */
fun Activity.finishWithSlideTransition() {
    finish()
    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
}
