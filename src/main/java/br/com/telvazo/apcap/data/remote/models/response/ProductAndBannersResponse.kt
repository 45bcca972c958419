/*
 * Pairs an optional product listing with a banner list that must be non-null.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ProductAndBannersResponse(
    var product: ProductListResponse?,
    var banners: List<BannersHomeResponse>
)
