/*
 * Request model carrying one nullable product code for a cancellation.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class CancelReservationRequest(var codProduto: String?)
