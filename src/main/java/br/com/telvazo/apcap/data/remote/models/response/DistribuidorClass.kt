/*
 * Holds a nullable name and cnpj, and implements java.io.Serializable so instances can be
 * serialized.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class DistribuidorClass(
    var nome: String?,
    var cnpj: String?
) : Serializable
