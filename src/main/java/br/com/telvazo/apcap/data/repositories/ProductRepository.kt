/*
 * Builds product purchase and certificate reservation calls over ProductRemoteDataSource. A
 * reservation response is turned into a CertificateModel whose chances always have a selected
 * entry when any exist.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.local.models.CertificateChanceModel
import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.data.remote.datasources.ProductRemoteDataSource
import br.com.telvazo.apcap.data.remote.models.request.CancelReservationRequest
import br.com.telvazo.apcap.data.remote.models.request.CertificateRequest
import br.com.telvazo.apcap.data.remote.models.request.ProductRequest
import br.com.telvazo.apcap.data.remote.models.response.CertificateResponse
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse

import io.reactivex.Single

object ProductRepository {

    fun buy(request: ProductRequest): Single<ConfirmAndBuyResponse> {
        return ProductRemoteDataSource.buy(request)
    }

    fun certificateReservation(request: CertificateRequest): Single<CertificateModel> {
        return ProductRemoteDataSource
            .certificateReservation(request)
            .map {
                // id comes from idTituloReserva, and selectedDozens echoes the request's dezenas
                // or an empty list. Each returned certificate becomes a chance that is selected
                // only when encontrado is exactly true, so null counts as not found.
                CertificateModel(
                    id = it.idTituloReserva,
                    selectedDozens = request.dezenas.orEmpty(),
                    chances = it.certificados.map { certR ->
                        CertificateChanceModel(
                            selected = certR.encontrado == true,
                            number = certR.numero,
                            dozens = certR.dezenas
                        )
                    }
                )
                    .apply {
                        // Falls back to the first chance. encontrado values [null, false] become
                        // [true, false], while [false, true] stay as they are; an empty list stays
                        // empty.
                        if (chances.none { it.selected }) {
                            chances.firstOrNull()?.selected = true
                        }
                    }
            }
    }

    fun confirmReservation(request: CertificateRequest): Single<CertificateResponse> {
        return ProductRemoteDataSource.confirmReservation(request)
    }

    fun cancelReservation(codProduto: String): Single<Any> {
        // The reservation is cancelled by product code alone, wrapped in a
        // CancelReservationRequest.
        val request = CancelReservationRequest(codProduto)
        return ProductRemoteDataSource.cancelReservation(request)
    }

}
