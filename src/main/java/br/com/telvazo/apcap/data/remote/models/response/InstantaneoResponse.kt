/*
 * Serializable pair of a PromocaoInstantaneo and a non-null Ticket list.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class InstantaneoResponse(
    val promocao: PromocaoInstantaneo,
    val ticket: List<Ticket>
) : Serializable
