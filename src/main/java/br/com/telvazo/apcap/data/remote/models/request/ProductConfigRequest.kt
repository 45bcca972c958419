/*
 * Mutable data class wrapping one nullable code string, so null is a valid value.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class ProductConfigRequest(
    var codigo: String?
)
