/*
 * Singleton holding mutable state shared across the app; values return to these defaults whenever
 * the process restarts.
 */
package br.com.telvazo.apcap.utils

import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse

object SessionVariables {

    var openProduct: String? = null

    var openFirstCoupon: Boolean = false

    var openFirstFinishedCoupon: Boolean = false

    var openResult: Boolean = false

    var products: List<ProductListResponse> = emptyList()

    var currentClass: String? = null
}
