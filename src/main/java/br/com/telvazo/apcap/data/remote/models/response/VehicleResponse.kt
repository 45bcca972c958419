/*
 * Serializable vehicle record whose nullable fields are read through accessors that fall back to
 * -1, false, an empty string, 0.0 or the current Date. Both timestamps parse with the pattern
 * dd/MM/yyyy HH:mm:ss, and the picture depends on the nested type's codigo.
 */
package br.com.telvazo.apcap.data.remote.models.response

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import br.com.telvazo.apcap.R
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

data class VehicleResponse(
	var idVeiculo: Int?,
	var modelo: String?,
	var tipo: VehicleTypeResponse?,
	var placa: String?,
	var rodizio: Boolean?,
	var estacionado: Boolean?,
	var fimVigencia: String?,
	var latitude: String?,
	var longitude: String?,
	var inicioVigencia: String?
): Serializable {

	fun id() = idVeiculo ?: -1

	fun isRoadSpaceRationing() = rodizio ?: false

	/**
	 * The code is lowercased before matching, so "CARRO" and "Carro" both give the car drawable; a
	 * missing type becomes "" and yields null.
	 */
	fun carPicture(context: Context): Drawable? =
		when(vehicle().toLowerCase()) {
			"carro"    -> ContextCompat.getDrawable(context, R.drawable.ic_car_dark)
			"caminhao" -> ContextCompat.getDrawable(context, R.drawable.ic_truck_dark)
			"onibus"   -> ContextCompat.getDrawable(context, R.drawable.ic_bus_dark)
			else       -> null
		}

	fun carPlate() = placa ?: ""

	fun vehicle() = tipo?.codigo ?: ""

	fun vehicleModel() = modelo?: ""

	fun isParking() = estacionado ?: false

	/**
	 * Only a null start falls back to now; a string that doesn't fit the pattern throws
	 * ParseException.
	 */
	fun parkingTime(): Date =
		inicioVigencia?.let {
			SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(it)
		} ?: Date()


	fun timeLeft(): Date =
		fimVigencia?.let {
			SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(it)
		} ?: Date()

	/**
	 * Only null gives 0.0; a non-numeric string throws NumberFormatException.
	 */
	fun getCarLat(): Double = latitude?.toDouble() ?: 0.0

	fun getCarLon(): Double = longitude?.toDouble() ?: 0.0
}
