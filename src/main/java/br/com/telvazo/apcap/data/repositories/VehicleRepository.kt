/*
 * Gives callers one entry point for vehicle, parking, alarm, balance, rule and product operations,
 * mostly forwarding to VehicleDataSource or the bluezone VehicleRemoteDataSource unchanged. The
 * parked-vehicles and balance calls also record, after each success, how far the server clock is
 * from the device clock. Products come from the in-memory session list, falling back to stored
 * product configs. Confirming a parking builds a single or a multiple-product request depending on
 * the confirmation value's runtime type.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.datasources.VehicleDataSource
import br.com.telvazo.apcap.data.remote.datasources.bluezone.VehicleRemoteDataSource
import br.com.telvazo.apcap.data.remote.models.request.AlarmRequest
import br.com.telvazo.apcap.data.remote.models.request.BuyCadRequest
import br.com.telvazo.apcap.data.remote.models.request.ParkSingleRequest
import br.com.telvazo.apcap.data.remote.models.request.SaveVehicleRequest
import br.com.telvazo.apcap.data.remote.models.response.CadsResponse
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.data.remote.models.response.ProductResponse
import br.com.telvazo.apcap.utils.SessionVariables
import br.com.telvazo.apcap.utils.extensions.dateFromString

import io.reactivex.Single

import java.util.Date

object VehicleRepository {

    // region Public Methods
    fun vehiclesForUser() = VehicleDataSource.vehiclesForUser()
    fun parkedVehiclesForUser(): Single<CadsResponse> {
        // After the value has been emitted, stores server time minus device time in milliseconds:
        // a server time of 12:05 read at 12:00 on the device saves 300000. The server string has
        // minute precision, so seconds are lost; if it is absent or unparsable the saved offset is
        // about 0.
        return VehicleDataSource.parkedVehiclesForUser().doAfterSuccess {
            PreferencesHelper.getInstance()
                .setTimeDifferenceFromBackend(
                    ((it.dataHoraServico?.let { it1 ->
                        it1.dateFromString("dd/MM/yyyy HH:mm")
                    }?.time ?: Date().time) - Date().time)
                )
        }
    }
    fun deleteVehicle(vehicleId: Int) = VehicleDataSource.deleteVehicle(vehicleId)
    /**
     * Same clock-offset bookkeeping as parkedVehiclesForUser, taken from the balance response.
     */
    fun getZonaAzulBalance() = VehicleDataSource.getZonaAzulBalance().doAfterSuccess {
        PreferencesHelper.getInstance()
            .setTimeDifferenceFromBackend(
                ((it.dataHoraServico?.let { it1 ->
                    it1.dateFromString(
                        "dd/MM/yyyy HH:mm"
                    )
                }?.time ?: Date().time) - Date().time)
            )
    }
    fun getAlarm() = VehicleDataSource.getAlarm()
    fun updateAlarm(request: AlarmRequest) = VehicleDataSource.updateAlarm(request)
    fun getProducts(): Single<List<ProductListResponse>> {
        // Both branches build the list when getProducts is called, not on subscription; with no
        // session products and no stored configs the Single emits an empty list.
        return if (SessionVariables.products.isEmpty()) {
            Single.just(
                PreferencesHelper.getInstance().getProductConfigsList()?.map { it.toListResponse() }
                    ?: emptyList()
            )
        } else {
            Single.just(SessionVariables.products)
        }
    }

    fun saveVehicle(request: SaveVehicleRequest) = VehicleRemoteDataSource.saveVehicle(request)
    fun buyCads(request: BuyCadRequest) = VehicleRemoteDataSource.buyCads(request)

    fun getRules() = VehicleDataSource.getRules()
    fun newParking(request: ParkSingleRequest) = VehicleDataSource.newParking(request)
    fun confirmParking(request: ParkSingleRequest, confirmacao: Any?): Single<ConfirmAndBuyResponse> {
        // A null or String confirmation is written onto the request itself, changing the caller's
        // object; any other value is cast to a list of product strings and expanded with
        // toMultipleRequest.
        return if (confirmacao == null || confirmacao is String) {
            request.confirmacao = confirmacao as? String
            VehicleDataSource.confirmParking(request)
        } else {
            VehicleDataSource.confirmParking((confirmacao as List<String>).let { products -> request.toMultipleRequest(products)})
        }
    }
    // endregion
}
