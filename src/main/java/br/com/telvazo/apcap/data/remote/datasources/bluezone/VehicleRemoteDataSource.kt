/*
 * Forwards vehicle-saving and CAD-purchase requests to one VehicleService built for the app's base
 * URL, with AddCookieInterceptor attached so each call carries the stored headers. Both methods
 * return the service's Single untouched, so subscription, threading and error handling belong to
 * the caller.
 */
package br.com.telvazo.apcap.data.remote.datasources.bluezone

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.BuyCadRequest
import br.com.telvazo.apcap.data.remote.models.request.SaveVehicleRequest
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.data.remote.services.bluezone.VehicleService
import io.reactivex.Single

object VehicleRemoteDataSource {

    /**
     * Built when the object is first accessed, then shared by every caller.
     */
    private val mService: VehicleService = ServiceGenerator.createCommonService(
            VehicleService::class.java,
            listOf(AddCookieInterceptor()),
            NetworkConstants.getBaseUrl())

    fun saveVehicle(request: SaveVehicleRequest): Single<VehicleResponse> =
            mService.saveVehicle(request)

    fun buyCads(request: BuyCadRequest): Single<ConfirmAndBuyResponse> =
            mService.buyCads(request)

}
