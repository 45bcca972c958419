/*
 * Holds one result's nullable fields plus a non-null list of ResultsDraw entries, and implements
 * Serializable so it can go through Java serialization.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ResultValue(
    var id: Int?,
    var codigo: String?,
    var nome: String?,
    var titulo: String?,
    var capa: String?,
    var urlVideo: String?,
    var cor: Int?,
    var dataSorteioPrincipal: String?,
    var sorteio: List<ResultsDraw>
): Serializable
