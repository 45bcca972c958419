/*
 * Holds a replaceable list of alarm ids, and contains answers membership by scanning that list.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class UserAlarm(
    var alarms: List<Int>
){
    fun contains(notificationId: Int): Boolean {
        return this.alarms.contains(notificationId)
    }

}
