package br.com.telvazo.apcap.ui.couponsdetail

import android.content.Context

import br.com.telvazo.apcap.data.remote.models.response.CouponResponse

import org.jetbrains.anko.intentFor

/**
 * These extra keys must match the ones CouponDetailActivity reads. The coupon must be a type Anko
 * can store as an extra.
 */
inline fun Context.createNewCouponDetailIntent(coupon: CouponResponse, product: String) =
        intentFor<CouponDetailActivity>("br.com.ideamaker.apcapsp.EXTRA_COUPON" to coupon,
                "br.com.ideamaker.apcapsp.EXTRA_PRODUCT" to product)
