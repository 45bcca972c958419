/*
 * Forwards extract queries to the remote data source. Only getBoughtCads changes the result: it
 * collapses entries that share an authentication before the list reaches callers.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.remote.datasources.ExtractRemoteDataSource
import br.com.telvazo.apcap.data.remote.models.request.ExtractApcapRequest
import br.com.telvazo.apcap.data.remote.models.request.FilterExtractRequest
import br.com.telvazo.apcap.data.remote.models.request.InsuranceExtractRequest
import br.com.telvazo.apcap.data.remote.models.response.BoughtBlueZoneResponse
import br.com.telvazo.apcap.data.remote.models.response.CommomExtractResponse
import br.com.telvazo.apcap.data.remote.models.response.InsuranceExtractResponse
import br.com.telvazo.apcap.data.remote.models.response.PrePaidCardResponse
import br.com.telvazo.apcap.data.remote.models.response.UsedBlueZoneResponse
import io.reactivex.Single

object ExtractRepository {

    fun getInsuranceExtract(
        request: InsuranceExtractRequest
    ): Single<List<InsuranceExtractResponse>> {
        return ExtractRemoteDataSource.getInsuranceExtract(request)
    }

    fun getPrePaidCards(
        request: FilterExtractRequest
    ): Single<List<PrePaidCardResponse>> {
        return ExtractRemoteDataSource.getPrePaidCards(request)
    }

    fun getBoughtCads(request: FilterExtractRequest): Single<List<BoughtBlueZoneResponse>> {
        // map works on the emitted list. The first entry for each authentication keeps its
        // position and object, and later matches are added into its apcap.valor, so the input
        // objects are changed in place. Each entry is matched by a linear search, so the cost
        // grows with the square of the list size.
        return ExtractRemoteDataSource.getBoughtCads(request).map { it ->
            val list = arrayListOf<BoughtBlueZoneResponse>()
            // Entries with the same authentication are merged by summing their values
            it.forEach { response ->
                val existing = list.firstOrNull { item -> item.cad?.autenticacao == response.cad?.autenticacao }
                // Entries whose cad or autenticacao is null compare equal to each other, so they
                // merge together.
                if (existing == null) {
                    list.add(response)
                } else {
                    // If the kept entry has no apcap, a duplicate is dropped without adding its
                    // value, and a missing valor counts as 0. Example: A 10, B 5, A 2.5 gives A
                    // 12.5, B 5.
                    existing.apcap?.let {
                        it.valor = (existing.apcap?.valor ?: 0F) + (response.apcap?.valor ?: 0F)
                    }
                }
            }
            list
        }
    }

    fun getUsedCads(request: FilterExtractRequest): Single<List<UsedBlueZoneResponse>> {
        return ExtractRemoteDataSource.getUsedCads(request)
    }

    fun getProductExtract(request: ExtractApcapRequest): Single<List<CommomExtractResponse>> {
        return ExtractRemoteDataSource.getProductExtract(request)
    }

}
