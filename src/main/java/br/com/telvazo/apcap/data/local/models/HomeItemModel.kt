/*
 * Mutable holder for one item; only icone is non-null, and every other field may be null.
 */
package br.com.telvazo.apcap.data.local.models

data class HomeItemModel(
    var icone: String,
    var label: String?,
    var codigo: String?,
    var titulo: String?,
    var descricao: String?,
    var picture: String?,
    var price: Float?
)
