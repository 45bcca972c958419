/*
 * Loads insurance offers from InsuranceDataSource and converts them to local InsuranceItemModel
 * objects; purchase requests are forwarded unchanged.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.local.models.InsuranceItemModel
import br.com.telvazo.apcap.data.remote.datasources.InsuranceDataSource
import br.com.telvazo.apcap.data.remote.models.request.BuyInsuranceRequest
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.toModel

import io.reactivex.Single

object InsuranceRepository {

    fun getInsurances(): Single<List<InsuranceItemModel>> {
        return InsuranceDataSource
            .getInsurances()
            .map { list ->
                list.map {
                    it.toModel()
                }
            }
    }

    fun buyInsurances(request: BuyInsuranceRequest): Single<ConfirmAndBuyResponse> {
        return InsuranceDataSource.buyInsurances(request)
    }

}
