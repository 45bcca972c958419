/*
 * Serializable record of a nullable cad number with two nullable float amounts, saldo and
 * saldoAcumuladoBrinde.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ZonaAzulCad(var saldo: Float?,
                       var cad: Int?,
                       var saldoAcumuladoBrinde: Float?) : Serializable
