/*
 * Holds a single parking request as nullable, mutable fields, and can turn itself into the
 * list-based multiple request.
 */
package br.com.telvazo.apcap.data.remote.models.request

import java.io.Serializable

data class ParkSingleRequest(
    var placa: String?,
    var regra: String?,
    var rule: String?,
    var tempo: Int?,
    var time: String?,
    var latitude: Float?,
    var longitude: Float?,
    var imei: String?,
    var dataHora: String?,
    var confirmacao: String?,
    var utilizarSaldoApcap: Boolean?,
    var qtd: Int?,
    var idFormaPagamento: Int?,
    var cvv: String?,
    var horaAtivacao: Int?,
    var produto: String?
) : Serializable {
    /**
     * Copies the shared fields and puts the given list in place of confirmacao; rule, time and
     * produto have no counterpart and are dropped.
     */
    fun toMultipleRequest(newConfirmacao: List<String>?): ParkMultipleRequest {
        return with(this) {
            // Arguments are positional, so their order must match ParkMultipleRequest's
            // constructor, or same-typed fields such as tempo and qtd swap silently.
            ParkMultipleRequest (
                placa,
                regra,
                tempo,
                latitude,
                longitude,
                imei,
                dataHora,
                newConfirmacao,
                utilizarSaldoApcap,
                qtd,
                idFormaPagamento,
                cvv,
                horaAtivacao
            )
        }
    }
}
