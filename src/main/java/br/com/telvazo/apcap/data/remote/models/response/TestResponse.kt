package br.com.telvazo.apcap.data.remote.models.response

// Property names are matched against the response fields by name.
data class TestResponse(
    var a: Int = 0,
    var b: String? = null,
    var c: String? = null,
    var d: String? = null,
    var e: String? = null,
    var f: String? = null,
    var g: String? = null
)
