/*
 * Builds an OfflineZepCouponFragment whose arguments bundle carries the given product id under a
 * fixed key.
 */
package br.com.telvazo.apcap.ui.offlinecoupons

import android.os.Bundle

fun createOfflineZepCouponFragment(product: String) = OfflineZepCouponFragment().also {
    it.arguments = Bundle().also { bundle ->
        bundle.putString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID", product)
    }
}
