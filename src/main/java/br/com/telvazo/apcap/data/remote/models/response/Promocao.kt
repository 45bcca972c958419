/*
 * Holds a promotion's id, description, video URL, validity dates and next draw date as mutable
 * fields that may each be null.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class Promocao(
    var idPromocao: Int?,
    var descricao: String?,
    var urlVideo: String?,
    var inicioVigencia: String?,
    var fimVigencia: String?,
    var dataProximoSorteio: String?
)
