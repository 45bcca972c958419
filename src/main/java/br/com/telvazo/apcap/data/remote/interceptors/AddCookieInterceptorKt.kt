/*
 * Header names and the device value used by AddCookieInterceptor. Changing a name changes what the
 * server receives on every request that passes through it.
 */
@file:JvmName("AddCookieInterceptorKt")

package br.com.telvazo.apcap.data.remote.interceptors

const val REQUEST_HEADER_CONTENT_TYPE = "Content-Type"
const val REQUEST_HEADER_APP_VERSION = "AppVersion"
const val REQUEST_HEADER_AUTHORIZATION = "Authorization"
const val REQUEST_HEADER_IMEI = "IMEI"
const val REQUEST_HEADER_ACCESS_TOKEN = "AccessToken"
const val REQUEST_HEADER_APP_ID = "AppId"
const val REQUEST_HEADER_DEVICE = "device"
const val DEVICE_ANDROID = "Android"
