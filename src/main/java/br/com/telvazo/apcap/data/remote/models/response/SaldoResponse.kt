/*
 * Pairs a nullable produto with a nullable Float valor, and is Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class SaldoResponse(
    var produto: String?,
    var valor: Float?
): Serializable
