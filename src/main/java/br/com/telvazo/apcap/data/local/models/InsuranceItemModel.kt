/*
 * Holds one insurance item's pricing and policy fields, and sums a list of such items into one
 * total amount.
 */
package br.com.telvazo.apcap.data.local.models

import java.io.Serializable

data class InsuranceItemModel (
         var id: String?,
         var quantity: Int = 0,
         var value: Float?,
         var name: String?,
         var expire_date: String?,
         var insured: String?,
         var document: String?,
         var capital: String?,
         var liquid_prize: Float?,
         var taxes: Float?,
         var total_prize: Float?,
         var color: String?,
         var urlTermos: String?): Serializable {
}

/**
 * Multiplies each item's value by its quantity, counting a null value as 0; e.g. 2.5 × 2 plus null
 * × 3 gives 5.0.
 */
fun List<InsuranceItemModel>.getTotal(): Float {
    var total: Float = 0F
    this.forEach { total +=  (it!!.value?: 0F)  * it.quantity }
    return total
}
