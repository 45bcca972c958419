/*
 * Builds the intent that starts SplashActivity, whose extra is read only to pass openZonaAzul to
 * home after login checks.
 */
@file:JvmName("SplashActivityKt")

package br.com.telvazo.apcap.ui.splash

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.intentFor

/**
 * This key must match the string finishScreen reads in SplashActivity.
 */
fun Context.createSplashActivityIntent(
        openBlueZone: Boolean = false
): Intent =
        intentFor<SplashActivity>("br.com.ideamaker.apcapsp.EXTRA_OPEN_ZONA_AZUL" to openBlueZone)

/**
 * Non-extension overload for callers that cannot use extension syntax.
 */
@JvmName("createSplashActivityIntentOf")
fun createSplashActivityIntent(context: Context, openBlueZone: Boolean = false): Intent =
        context.createSplashActivityIntent(openBlueZone)
