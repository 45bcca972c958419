/*
 * Groups a nullable flag and two texts with two required, non-null Produto values.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class MultiprodutoResponse(

    var ativo: Boolean?,

    var titulo: String?,

    var descricao: String?,

    var produto01: Produto,

    var produto02: Produto

)
