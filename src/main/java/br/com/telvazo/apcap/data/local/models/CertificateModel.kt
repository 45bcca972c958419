/*
 * Groups a certificate's selected dozens with its chances, and can reorder each chance's dozens
 * from the stored product configuration.
 */
package br.com.telvazo.apcap.data.local.models

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.utils.extensions.changeOrientation
import java.io.Serializable

data class CertificateModel(val id: Int?, val selectedDozens: List<String>, var chances: List<CertificateChanceModel>) : Serializable {
    /**
     * Mutates each chance in place and reads the preference once per chance. A null config or any
     * value other than "vertical" leaves the dozens unchanged.
     */
    fun changeDozensOrientation(elementsByRow: Int = 5) {
        chances.forEach { certificateChance ->
            certificateChance.dozens = if (PreferencesHelper.getInstance().getProductConfigs().config?.orientacaoDezenas == "vertical") {
                certificateChance.dozens.changeOrientation(elementsByRow)
            } else {
                certificateChance.dozens
            }
        }
    }
}
