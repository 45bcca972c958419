/*
 * Same shape as ProductConfigRequest but a distinct type, wrapping one nullable code.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class PromotionalCodeRequest(
    var codigo: String?
)
