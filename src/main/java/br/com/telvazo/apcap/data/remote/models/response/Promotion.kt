/*
 * Holds a promotion's id, start and end dates as strings, a finished flag and rules URL, each
 * nullable.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class Promotion(
    var idPromocao: Int?,
    var dataInicioPromocao: String?,
    var dataFimPromocao: String?,
    var finalizada: Boolean?,
    var urlRegulamento: String?
)
