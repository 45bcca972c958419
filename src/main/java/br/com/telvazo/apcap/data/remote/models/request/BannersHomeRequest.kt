/*
 * Request model carrying one nullable code string.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class BannersHomeRequest(var codigo: String?)
