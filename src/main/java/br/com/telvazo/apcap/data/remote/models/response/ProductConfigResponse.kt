/*
 * Models a product configuration from the remote service and turns it into a ProductListResponse.
 * It implements Serializable, so Java serialization also needs the nested config, promotion and
 * banner types to be serializable. toListResponse copies the display fields directly and leaves
 * config and banners out.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ProductConfigResponse(
    var codigo: String,
    var nome: String,
    var config: ConfigResponse?,
    var icone: String?,
    var titulo: String?,
    var descricao: String?,
    var mostraMarketplace: Int?,
    var usadoComoBrinde: Boolean?,
    var promocao: PromocaoResponse,
    var banners: MutableList<BannersHomeResponse>,
    var label: String?,
    var ordem: Int?,
    var picture: String?,
    var urlRegulamento: String?,
    var valorProduto: Float?,
    var valorProdutoComDesconto: Float?
) : Serializable {
    // Missing price and regulation values fall back to the ones from the promotion
    fun toListResponse(): ProductListResponse {
        // Arguments are positional, so their order alone decides which ProductListResponse field
        // each one fills. The fallbacks replace only null: a valorProduto of 0.0 is kept, while a
        // null valorProduto with a promocao.valorProduto of 12.5 yields 12.5.
        return ProductListResponse(
            ordem,
            codigo,
            icone,
            picture,
            titulo,
            nome,
            descricao,
            label,
            mostraMarketplace,
            valorProduto ?: promocao.valorProduto,
            valorProdutoComDesconto ?: promocao.valorProdutoComDesconto,
            usadoComoBrinde,
            urlRegulamento ?: promocao.urlRegulamento
        )
    }
}
