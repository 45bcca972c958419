/*
 * Holds a numero string with its list of dezenas, both nullable.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class LuckNumber(var numero: String?, var dezenas: List<String>?)
