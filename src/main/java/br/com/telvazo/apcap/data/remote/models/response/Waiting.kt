/*
 * Plain data holder pairing a nullable Int count with a nullable string.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class Waiting(
	var qtdTitulos: Int?,
	var dezena: String?
)
