/*
 * ObjectBox entity recording a coupon with a nullable user, date and product.
 */
package br.com.telvazo.apcap.data.local.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.util.Date

@Entity
data class CouponModel(
    @Id(assignable = true) var id: Long = 0,
    var user: String?,
    var date: Date?,
    var product: String?,
    var coupon: String
)
