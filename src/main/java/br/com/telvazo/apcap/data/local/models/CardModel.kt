/*
 * Stores one card's id, number, flag and selection state; mutable and Serializable.
 */
package br.com.telvazo.apcap.data.local.models

import java.io.Serializable

data class CardModel(
    var id: Int,
    var number: String,
    var flag: CardFlag,
    var selected: Boolean = false
) : Serializable
