/*
 * Holds one product entry from a response as a Serializable data class, with a list helper that
 * finds the entry whose codigo is "seguro".
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ProductListResponse(
	var ordem: Int?,
	var codigo: String?,
	var icone: String?,
	var picture: String?,
	var titulo: String?,
	var nome: String?,
	var descricao: String?,
	var label: String?,
	var mostraMarketplace: Int?,
	var valorProduto: Float?,
	var valorProdutoComDesconto: Float?,
	var usadoComoBrinde: Boolean?,
	var urlRegulamento: String?
): Serializable {
	/**
	 * Only an explicit 0 hides the product; null, 1 or any other value counts as visible.
	 */
	val isVisible get() = mostraMarketplace == null || mostraMarketplace != 0
}

fun List<ProductListResponse>.hasInsurance(): Pair<Boolean, Int> {
	val response = firstOrNull { it.codigo == "seguro" }
	// If no entry matches, this gives (false, -1), because indexOf(null) finds nothing in a list
	// of non-null items; otherwise it gives (true, index of the first match).
	return Pair(response != null, indexOf(response))
}
