/*
 * Builds the explicit Intent that opens the offline coupons activity from any Context.
 */
@file:JvmName("OfflineCouponsActivityExpirationKt")

package br.com.telvazo.apcap.ui.offlinecoupons

import android.content.Context
import android.content.Intent

fun Context.createOfflineCouponsActivityIntent() =
    Intent(this, OfflineCouponsActivityExpiration::class.java)
