/*
 * Holds one channel entry with titulo, subtitulo, icon and url, all nullable, and is Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class CanaisClass(
        var titulo: String?,
        var icon: String?,
        var subtitulo: String?,
        var url: String?
) : Serializable
