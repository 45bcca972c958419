/*
 * Holds the first page number, which callers use to decide when results are reset.
 */
@file:JvmName("CouponsPresenterKt")

package br.com.telvazo.apcap.ui.home.fragments.coupons

const val INITIAL_PAGE = 1
