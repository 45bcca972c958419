/*
 * Ticket data that Java serialization can write only if Sorteio is Serializable as well.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class Ticket(
    val autenticacao: String,
    val imagens: List<String>,
    val numero: String,
    val sorteio: Sorteio
) : Serializable
