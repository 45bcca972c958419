/*
 * Serializable wrapper around a non-null list of strings named atributos.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class PushClass(
    var atributos: List<String>
): Serializable
