/*
 * Serializable order summary that holds a nullable Payment and a nullable Options with order data
 * and a credit-card flag; every field is mutable.
 */
package br.com.telvazo.apcap.data.remote.models

import java.io.File
import java.io.Serializable

data class OrderSummaryModel(var id: String,
                             var orderNumer: Int,
                             var date: String,
                             var carrierName: String,
                             var payment: Payment?,
                             var option: Options?,
                             var isCreditCard: Boolean) : Serializable {
    /**
     * file and cardId sit outside the constructor, so the data-class equals, hashCode, copy and
     * toString ignore them.
     */
    var file: File? = null
    var cardId: String = ""
}
