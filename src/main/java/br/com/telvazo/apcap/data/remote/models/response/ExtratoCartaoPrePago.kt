/*
 * Pairs a non-null codigo with an optional active flag and tab name.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ExtratoCartaoPrePago(
    var ativo: Boolean?,
    var codigo: String,
    var nomeTab: String?
)
