/*
 * Carries five nullable, mutable text values and implements Serializable so instances can go
 * through Java serialization.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class TermsConfigResponse(
    var boasvindas: String?,
    var item: String?,
    var itens: String?,
    var meus_itens: String?,
    var itens_adicionados: String?
): Serializable
