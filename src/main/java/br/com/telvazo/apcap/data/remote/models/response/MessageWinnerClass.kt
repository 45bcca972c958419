/*
 * Holds a nullable titulo and descricao; Serializable, so instances can go through Java
 * serialization.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class MessageWinnerClass(
    var titulo: String?,
    var descricao: String?
):Serializable
