/*
 * Holds a nullable flag plus two fields typed Any, so callers must check their type at runtime.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ZepInstantResponse(
        var contemplado: Boolean?,
        var urlImagemPremio: Any?,
        var config: Any?
)
