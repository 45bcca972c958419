/*
 * Builds a CouponsFragment whose arguments hold the product under the key that getProduct reads
 * back.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import android.os.Bundle

fun createCouponsFragment(product: String): CouponsFragment {
    val bundle = Bundle()
    val fragment = CouponsFragment()
    fragment.arguments = bundle.apply {
        putString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT", product)
    }
    return fragment
}
