/*
 * Carries one first-access item; every field has a default (null, or 0 for ordem), so it can be
 * built with no arguments.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class FirstAccessResponse(
    var urlImagem: String? = null,
    var titulo: String? = null,
    var descricao: String? = null,
    var imagem: String? = null,
    var ordem: Int = 0
) : Serializable
