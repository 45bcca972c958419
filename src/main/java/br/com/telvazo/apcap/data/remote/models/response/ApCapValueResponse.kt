/*
 * Response model wrapping one nullable Float valor, so an absent value stays null.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ApCapValueResponse(var valor: Float?)
