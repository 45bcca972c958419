package br.com.telvazo.apcap.data.remote.models.response

/*Transfer Object*/
data class ImageResponse (var urlImageProfile: String?)
