/*
 * Holds one result record whose fields are all nullable, including two nested lists.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

/**
 * Java serialization of an instance also needs SaldoResponse and BrindeResponse to be
 * Serializable.
 */
data class WonBrindeResponse(
    var ganhou: Boolean?,
    var quantidade: Double?,
    var saldoUtilizado: String?,
    var saldoAcumulado: List<SaldoResponse>?,
    var brindes: List<BrindeResponse>?
) : Serializable
