/*
 * Forwards purchase and lookup calls to ZepDataSource; the lookup wraps the possibly null id in a
 * PromotionRequest before sending it.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.remote.datasources.ZepDataSource
import br.com.telvazo.apcap.data.remote.models.request.ProductRequest
import br.com.telvazo.apcap.data.remote.models.request.PromotionRequest

object ZepRepository {

    // region Public Methods
    fun buyZep(request: ProductRequest) = ZepDataSource.buyZep(request)
    fun getZep(id: Int?) = ZepDataSource.getZep(PromotionRequest(id))
    // endregion
}
