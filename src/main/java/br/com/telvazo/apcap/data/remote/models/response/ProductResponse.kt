/*
 * Serializable product model holding only a code, a name and a description.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ProductResponse(var codigo: String?,
                           var nome: String?,
                           var descricao: String?): Serializable
