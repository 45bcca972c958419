/*
 * Builds an explicit Intent, with no extras, that starts VideoTutorialsActivityExpiration from any
 * Context.
 */
package br.com.telvazo.apcap.ui.videostutorial

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals

fun Context.createVideoTutorialsIntent(): Intent =
        AnkoInternals.createIntent(this, VideoTutorialsActivityExpiration::class.java, arrayOf())
