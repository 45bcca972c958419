package br.com.telvazo.apcap.ui.registervehicle

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.intentFor

/**
 * Anko builds an explicit Intent for RegisterVehicleActivityExpiration with no extras.
 */
fun Context.createRegisterVehicleActivityIntent(): Intent =
        intentFor<RegisterVehicleActivityExpiration>()
