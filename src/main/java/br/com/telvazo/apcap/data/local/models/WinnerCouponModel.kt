package br.com.telvazo.apcap.data.local.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A draw's winner as last received, kept for offline use. Assignable ids: the winner's id, so
 * receiving the same winner again replaces it.
 */
@Entity
data class WinnerCouponModel(
    @Id(assignable = true) var id: Long = 0,
    var user: String?,
    var promotionId: Int?,
    var code: Int?,
    var type: String?,
    var winner: String?
)
