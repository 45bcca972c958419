/*
 * Wraps VehicleService for vehicles, parking, alarms, balance, products and rules, with the
 * service created once when the object is first accessed. Most methods forward their arguments and
 * return the service's Single as is. A few build the request body themselves, and getProducts also
 * stores its result in SessionVariables. Nothing here subscribes or picks threads, so callers own
 * that.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.AlarmRequest
import br.com.telvazo.apcap.data.remote.models.request.EmptyRequest
import br.com.telvazo.apcap.data.remote.models.request.ParkMultipleRequest
import br.com.telvazo.apcap.data.remote.models.request.ParkSingleRequest
import br.com.telvazo.apcap.data.remote.models.request.RemoveVehicleRequest
import br.com.telvazo.apcap.data.remote.models.response.AlarmResponse
import br.com.telvazo.apcap.data.remote.models.response.CadsResponse
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.data.remote.services.VehicleService
import br.com.telvazo.apcap.utils.SessionVariables
import io.reactivex.Single

internal object VehicleDataSource {
    private val service = ServiceGenerator.createCommonService(VehicleService::class.java,
        listOf(AddCookieInterceptor()), NetworkConstants.baseUrl)

    fun vehiclesForUser(): Single<List<VehicleResponse>> {
        return service.vehiclesForUser()
    }

    /**
     * A fresh EmptyRequest is sent as the body; getZonaAzulBalance sends the same kind of body and
     * gets the same CadsResponse type back.
     */
    fun parkedVehiclesForUser(): Single<CadsResponse> {
        return service.parkedVehiclesForUser(EmptyRequest())
    }

    /**
     * Callers supply only the id, which is wrapped in a RemoveVehicleRequest here.
     */
    fun deleteVehicle(vehicleId: Int): Single<Any> {
        return service.deleteVehicle(RemoveVehicleRequest(vehicleId))
    }

    fun getZonaAzulBalance(): Single<CadsResponse> {
        return service.getZonaAzulBalance(EmptyRequest())
    }

    fun getAlarm(): Single<List<AlarmResponse>> {
        return service.getAlarm()
    }

    fun updateAlarm(item: AlarmRequest): Single<Any> {
        return service.updateAlarm(item)
    }

    fun getProducts(): Single<List<ProductListResponse>> {
        // SessionVariables.products is replaced only when the call succeeds, once per
        // subscription; an error leaves the earlier list in place.
        return service.getProducts().doOnSuccess { SessionVariables.products = it }
    }

    fun getRules(): Single<List<RulesResponse>> {
        return service.getRules()
    }

    fun newParking(request: ParkSingleRequest): Single<ConfirmAndBuyResponse> {
        return service.newParking(request)
    }

    fun askForConfirmation(request: ParkSingleRequest): Single<ConfirmAndBuyResponse> {
        return service.askForConfirmation(request)
    }

    fun confirmParking(request: ParkSingleRequest): Single<ConfirmAndBuyResponse> {
        return service.confirmParking(request)
    }

    /**
     * The overload is chosen at compile time by argument type: a ParkMultipleRequest lands here,
     * and a ParkSingleRequest goes to the overload above.
     */
    fun confirmParking(request: ParkMultipleRequest): Single<ConfirmAndBuyResponse> {
        return service.confirmParking(request)
    }

}
