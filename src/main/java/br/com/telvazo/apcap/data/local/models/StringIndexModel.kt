/*
 * Pairs a nullable string with an integer index, with value equality.
 */
package br.com.telvazo.apcap.data.local.models

data class StringIndexModel(
    var string: String?,
    var index: Int
)
