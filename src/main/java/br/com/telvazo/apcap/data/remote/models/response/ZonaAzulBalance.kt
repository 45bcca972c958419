/*
 * Pairs a nullable ZonaAzulWallet with a nullable ZonaAzulCad in one serializable object.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ZonaAzulBalance(var carteira: ZonaAzulWallet?,
                           var cads: ZonaAzulCad?) : Serializable
