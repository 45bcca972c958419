/*
 * Plain data holder for two nullable strings, url and thumb.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class VideoTutorialResponse(
	var url: String?,
	var thumb: String?
)
