/*
 * ObjectBox entity linking a coupon string to a nullable user.
 */
package br.com.telvazo.apcap.data.local.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class CouponDetailModel(
    @Id(assignable = true) var id: Long = 0,
    var user: String?,
    var coupon: String
)
