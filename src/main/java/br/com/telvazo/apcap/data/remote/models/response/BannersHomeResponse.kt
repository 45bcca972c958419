/*
 * Holds two nullable URLs and is Serializable, so instances can pass through Java serialization.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class BannersHomeResponse(
    var url: String?,
    var urlVideo: String?
) : Serializable
