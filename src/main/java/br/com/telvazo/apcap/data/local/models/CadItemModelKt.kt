/*
 * Computes an item total, taking 5 off for each full ten units.
 */
@file:JvmName("CadItemModelKt")

package br.com.telvazo.apcap.data.local.models

/**
 * Integer division: quantity 25 at price 2.0 gives 50 - 2*5 = 40.
 */
val CadItemModel.total get() = price * quantity - quantity / 10 * 5
