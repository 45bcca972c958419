/*
 * Holds a price and a quantity; Serializable so Java serialization can write it.
 */
package br.com.telvazo.apcap.data.local.models

import java.io.Serializable

data class CadItemModel(var price: Float, var quantity: Int) : Serializable
