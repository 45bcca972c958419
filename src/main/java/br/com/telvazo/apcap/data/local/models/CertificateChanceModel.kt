/*
 * Holds one chance, with its nullable number, its dozens and a selection flag.
 */
package br.com.telvazo.apcap.data.local.models

import java.io.Serializable

data class CertificateChanceModel(var selected: Boolean, val number: String?, var dozens: List<String>) : Serializable
