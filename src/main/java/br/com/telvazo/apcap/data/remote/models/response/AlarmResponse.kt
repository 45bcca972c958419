/*
 * Plain class rather than a data class, so equality is by identity; every field defaults to null,
 * and ativo is held as text.
 */
package br.com.telvazo.apcap.data.remote.models.response

class AlarmResponse(
    var codigo: String? = null,
    var descricao: String? = null,
    var ativo: String? = null
)
