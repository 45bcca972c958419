/*
 * Pairs a nullable codigo with a non-null ativo Boolean; both can be reassigned after
 * construction.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class TopicRequest(var codigo: String?, var ativo: Boolean)
