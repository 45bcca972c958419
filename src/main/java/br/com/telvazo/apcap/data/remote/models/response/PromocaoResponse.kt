/*
 * Carries a promotion's validity dates, main draw date, full and discounted product price as
 * Float, and rules URL, each nullable, and implements Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class PromocaoResponse(
    var dataVigenciaInicio: String?,
    var dataVigenciaFim: String?,
    var dataSorteioPrincipal: String?,
    var valorProduto: Float?,
    var valorProdutoComDesconto: Float?,
    var urlRegulamento: String?
) : java.io.Serializable
