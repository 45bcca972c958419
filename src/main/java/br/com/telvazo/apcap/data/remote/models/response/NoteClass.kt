/*
 * Wraps a single nullable canais string in a Serializable data class.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class NoteClass(
    var canais: String?
):Serializable
