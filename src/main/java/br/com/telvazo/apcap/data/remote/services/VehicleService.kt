/*
 * Declares Retrofit calls for parking, the user's vehicles, alarms, rules and products. Several
 * methods share one path and body type, so they differ only by name at the call site. Each result
 * arrives as a Single that emits once or fails.
 */
package br.com.telvazo.apcap.data.remote.services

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
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST

interface VehicleService {

    /**
     * askForConfirmation, confirmParking(ParkSingleRequest) and newParking send the same request
     * type to the same path, so any difference in how the server handles them can come only from
     * the body's field values.
     */
    @POST("cad/estacionar")
    fun askForConfirmation(@Body request: ParkSingleRequest): Single<ConfirmAndBuyResponse>

    @POST("cad/estacionar")
    fun confirmParking(@Body request: ParkSingleRequest): Single<ConfirmAndBuyResponse>

    /**
     * Kotlin picks this overload at compile time when the argument is a ParkMultipleRequest; it
     * posts to the same path as the single-request version.
     */
    @POST("cad/estacionar")
    fun confirmParking(@Body request: ParkMultipleRequest): Single<ConfirmAndBuyResponse>

    @POST("cad/estacionar")
    fun newParking(@Body request: ParkSingleRequest): Single<ConfirmAndBuyResponse>

    @POST("cads")
    fun parkedVehiclesForUser(@Body request: EmptyRequest): Single<CadsResponse>

    /**
     * Uses the same path and empty body as parkedVehiclesForUser, so both receive the same
     * CadsResponse.
     */
    @POST("cads")
    fun getZonaAzulBalance(@Body request: EmptyRequest): Single<CadsResponse>

    @GET("cad/regras")
    fun getRules(): Single<List<RulesResponse>>

    @HTTP(method = "DELETE", path = "veiculo", hasBody = true)
    fun deleteVehicle(@Body removeVehicleRequest: RemoveVehicleRequest): Single<Any>

    @GET("veiculos")
    fun vehiclesForUser(): Single<List<VehicleResponse>>

    @GET("alarmes")
    fun getAlarm(): Single<List<AlarmResponse>>

    @POST("alarme")
    fun updateAlarm(@Body alarmRequest: AlarmRequest): Single<Any>

    @GET("produtos")
    fun getProducts(): Single<List<ProductListResponse>>
}
