/*
 * Holds an alarm code and active flag; "15min" for vehicle 2 yields notification id 200 + 12351 +
 * 15 = 12566.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class AlarmRequest(var codigo: String?, var ativo: Int?) {

    fun toNotificationId(idVehicle: Int = 0): Int = (idVehicle * 100) + 12351 + this.codigo!!.replace("min", "").toInt()
}
