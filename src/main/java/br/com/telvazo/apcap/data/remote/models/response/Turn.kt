/*
 * Plain data holder for one remote response entry; every field is a nullable var, and ganhadores
 * nests WinnerResponse items.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class Turn (
    var codigoSorteio: Int?,
    var codigoTipoSorteio:String?,
    var fonteSorteio:String?,
    var animacao:Any?,
    var ordem:Int?,
    var descricao:String?,
    var urlImagemPremio:String?,
    var realizado:Boolean?,
    var ganhadores:MutableList<WinnerResponse>?

)
