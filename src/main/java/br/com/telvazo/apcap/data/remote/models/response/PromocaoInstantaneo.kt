/*
 * Carries an instant prize's title, description, value text and success image URL, all non-null,
 * and implements Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class PromocaoInstantaneo(
    val descricao: String,
    val titulo: String,
    val urlImagemSucesso: String,
    val valor: String
) : Serializable
