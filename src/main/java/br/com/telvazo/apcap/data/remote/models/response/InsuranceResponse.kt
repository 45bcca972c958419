/*
 * Holds one insurance offer as received and converts it into the local InsuranceItemModel, adding
 * fixed values and the stored user's details.
 */
package br.com.telvazo.apcap.data.remote.models.response

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.InsuranceItemModel
import java.io.Serializable

data class InsuranceResponse(
    var codigoVariacao: String?,
    var nomeVariacao: String?,
    var importancia: String?,
    var validade: String?,
    var valor: Float?,
    var valorLiquido: Float?,
    var IOF: Float?,
    var color: String?,
    var backgroundColor: String?,
    var backgroundDark: String?,
    var urlTermo: String?
): Serializable

/**
 * Passes valor in two positions, plus a literal 0 and the fixed name "Seguro APCAP"; user name and
 * CPF come from PreferencesHelper at call time.
 */
fun InsuranceResponse.toModel() = InsuranceItemModel(
    this.codigoVariacao,
    0,
    this.valor,
    "Seguro APCAP",
    this.validade,
    PreferencesHelper.getInstance().prefUserName,
    PreferencesHelper.getInstance().prefUserCpf,
    this.importancia,
    this.valorLiquido,
    this.IOF,
    this.valor,
    this.backgroundColor,
    this.urlTermo
)
