/*
 * Holds one parking request whose confirmacao is a list of strings, with every field nullable and
 * mutable after construction.
 */
package br.com.telvazo.apcap.data.remote.models.request

/**
 * A null list stays null here; nothing in this class checks or fills any field.
 */
data class ParkMultipleRequest(
    var placa: String?,
    var regra: String?,
    var tempo: Int?,
    var latitude: Float?,
    var longitude: Float?,
    var imei: String?,
    var dataHora: String?,
    var confirmacao: List<String>?,
    var utilizarSaldoApcap: Boolean?,
    var qtd: Int?,
    var idFormaPagamento: Int?,
    var cvv: String?,
    var horaAtivacao: Int?
)
