/*
 * Wraps one page of coupons with totalPages and counts. It is Serializable, which relies on each
 * CouponResponse being Serializable too.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class CouponsResponse(
    var totalPages: Int?,
    var concorrendo: Int?,
    var brindesNaoProcessados: Int?,
    var values: List<CouponResponse>
) : Serializable
