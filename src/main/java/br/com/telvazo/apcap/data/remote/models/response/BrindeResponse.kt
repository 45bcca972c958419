/*
 * Serializable data holder pairing a nullable codigo string with a nullable Int quantidade.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class BrindeResponse(var codigo : String?, var quantidade: Int?): Serializable
