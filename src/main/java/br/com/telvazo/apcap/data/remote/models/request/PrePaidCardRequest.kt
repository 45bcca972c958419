/*
 * Mutable data class holding a single non-null Int, idPessoa, so every instance must be given one.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class PrePaidCardRequest(
    var idPessoa: Int
)
