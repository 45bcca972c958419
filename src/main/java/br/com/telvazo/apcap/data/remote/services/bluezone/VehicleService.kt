/*
 * Declares Retrofit POSTs for saving a vehicle and posting a BuyCadRequest. It has the same simple
 * name as the VehicleService in the parent package, so imports must choose the package.
 */
package br.com.telvazo.apcap.data.remote.services.bluezone

import br.com.telvazo.apcap.data.remote.models.request.BuyCadRequest
import br.com.telvazo.apcap.data.remote.models.request.SaveVehicleRequest
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface VehicleService {

    @POST("veiculo")
    fun saveVehicle(@Body request: SaveVehicleRequest): Single<VehicleResponse>

    @POST("cad/comprar")
    fun buyCads(@Body request: BuyCadRequest): Single<ConfirmAndBuyResponse>

}
