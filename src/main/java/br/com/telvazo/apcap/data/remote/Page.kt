package br.com.telvazo.apcap.data.remote

/**
 * A page of HTML as the backend sends it (ServiceGenerator.createHtmlService).
 */
data class Page(val content: String)
