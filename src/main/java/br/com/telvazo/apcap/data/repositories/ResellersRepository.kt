/*
 * Forwards a ResellersRequest to ResellersDataSource and returns its Single list of
 * ResellerResponse items, with no filtering or caching added here.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.remote.datasources.ResellersDataSource
import br.com.telvazo.apcap.data.remote.models.request.ResellersRequest
import br.com.telvazo.apcap.data.remote.models.response.ResellerResponse

import io.reactivex.Single

object ResellersRepository {

    fun getResellers(request: ResellersRequest): Single<List<ResellerResponse>> {
        return ResellersDataSource.getResellers(request)
    }

}
