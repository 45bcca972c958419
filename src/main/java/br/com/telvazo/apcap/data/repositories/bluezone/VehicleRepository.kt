/*
 * Exposes vehicle saving and CAD purchase by passing each request straight to the bluezone
 * VehicleRemoteDataSource; the top-level VehicleRepository offers the same two calls.
 */
package br.com.telvazo.apcap.data.repositories.bluezone

import br.com.telvazo.apcap.data.remote.datasources.bluezone.VehicleRemoteDataSource
import br.com.telvazo.apcap.data.remote.models.request.BuyCadRequest
import br.com.telvazo.apcap.data.remote.models.request.SaveVehicleRequest

object VehicleRepository {

    // region Public Methods
    fun saveVehicle(request: SaveVehicleRequest) = VehicleRemoteDataSource.saveVehicle(request)
    fun buyCads(request: BuyCadRequest) = VehicleRemoteDataSource.buyCads(request)

    // endregion
}
