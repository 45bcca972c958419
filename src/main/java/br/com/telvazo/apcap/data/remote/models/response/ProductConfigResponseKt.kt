/*
 * Sets the JVM class name for this file's top-level extension on ProductConfigResponse.
 */
@file:JvmName("ProductConfigResponseKt")

package br.com.telvazo.apcap.data.remote.models.response

fun ProductConfigResponse.getColor(index: Int) {

}
