/*
 * Pairs a titulo with a url, both as nullable strings.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class MenuAccountAboutResponse(var titulo: String?, var url: String?)
