/*
 * Pairs a nullable cpf string with a required, non-null Int codigo; both fields are mutable.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class KeyChangePassword(
    var cpf: String?,
    var codigo: Int
)
