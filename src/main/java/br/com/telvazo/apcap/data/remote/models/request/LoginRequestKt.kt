@file:JvmName("LoginRequestKt")

package br.com.telvazo.apcap.data.remote.models.request

import okhttp3.MultipartBody
import okhttp3.RequestBody

// Converts the login fields into multipart form parts keyed by field name
fun LoginRequest.toMap(): Map<String, RequestBody> {
    val map = mutableMapOf<String, RequestBody>()
    fun add(key: String, value: String?) {
        // A null value becomes an empty part, so the key is still present.
        map[key] = RequestBody.create(MultipartBody.FORM, value ?: "")
    }
    fun addBoolean(key: String, value: Boolean?) {
        map[key] = RequestBody.create(MultipartBody.FORM, value?.toString())
    }

    // The map always holds exactly these two keys, whatever their values.
    add("cpf", cpf)
    add("senha", senha)

    // Returns a read-only copy, so the local builder map never leaks out.
    return map.toMap()
}
