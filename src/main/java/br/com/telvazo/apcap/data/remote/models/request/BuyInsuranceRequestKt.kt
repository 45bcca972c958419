/*
 * Maps an InsuranceItemModel to an InsuranceRequest, passing quantity then id by position, so the
 * order must match InsuranceRequest's constructor.
 */
@file:JvmName("BuyInsuranceRequestKt")

package br.com.telvazo.apcap.data.remote.models.request

import br.com.telvazo.apcap.data.local.models.InsuranceItemModel

fun InsuranceItemModel.toRequest(): InsuranceRequest {
    return InsuranceRequest(
            this.quantity,
            this.id
    )
}
