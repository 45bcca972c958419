/*
 * Holds per-tab totals, which default to an empty list, plus an optional brindesNaoProcessados
 * count.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class CouponTabResponse(
    var totais: List<TabResponse> = emptyList(),
    var brindesNaoProcessados: Int?
)
