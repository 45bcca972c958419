/*
 * Serializable payment choice with a mutable installment count.
 */
package br.com.telvazo.apcap.data.remote.models

import java.io.Serializable

data class Payment(val id: String,
                   val name: String, var installments: Int) : Serializable {}
