/*
 * Groups insurance items with banners; both lists are non-null but reassignable vars.
 */
package br.com.telvazo.apcap.data.remote.models.response

import br.com.telvazo.apcap.data.local.models.InsuranceItemModel

data class InsuranceAndBannersResponse (
     var insurance: List<InsuranceItemModel>,
     var banners: List<BannersHomeResponse>
)
