/*
 * Serializable holder for a single nullable float saldo.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ZonaAzulWallet(var saldo: Float?) : Serializable
