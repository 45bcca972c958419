/*
 * Holds one coupon's code, image, winner list and luck numbers; every field is nullable.
 */
package br.com.telvazo.apcap.data.local.models

import br.com.telvazo.apcap.data.remote.models.response.WinnerResponse

data class CouponTurnModel(
    val code: String?, val image: String?, val winners: List<WinnerResponse>?,
    val luckNumber: List<String>?
)
