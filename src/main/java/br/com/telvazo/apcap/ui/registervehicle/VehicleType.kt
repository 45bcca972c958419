/*
 * Lists the vehicle kinds the user can register, each tied to a string resource that
 * getVehicleName resolves through a Context.
 */
package br.com.telvazo.apcap.ui.registervehicle

import android.content.Context

import br.com.telvazo.apcap.R

enum class VehicleType(private var nameId: Int) {
    CAR(R.string.register_vehicle_car),
    BUS(R.string.register_vehicle_bus),
    TRUCK(R.string.register_vehicle_truck);

    fun getVehicleName(context: Context): String = context.getString(nameId)

}
