/*
 * Serializable holder for one option's totals, percent and two installment counts; only the
 * installment counts are var, so callers can change them later.
 */
package br.com.telvazo.apcap.data.remote.models

import java.io.Serializable

data class Options(val id: String,
                   val name: String,
                   val total: Float,
                   var installments: Int,
                   var imoving_installments: Int,
                   val imoving_total: Float,
                   val carrier_total: Float,
                   val imoving_percent: Float) : Serializable {}
