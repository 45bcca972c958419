/*
 * Builds a WinnersFragment whose arguments carry the product id that selects its starting tab.
 */
@file:JvmName("WinnersFragmentKt")

package br.com.telvazo.apcap.ui.home.fragments.winners

import android.os.Bundle

fun createWinnersFragment(productId: String?): WinnersFragment {
    return WinnersFragment().apply {
        arguments = Bundle().apply {
            putString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID", productId)
        }
    }
}
