/*
 * Models one coupon from the remote response and formats its luck numbers into a localized string.
 * The format depends on the glossary exibePulo flag, read from the shared PreferencesHelper
 * instance.
 */
package br.com.telvazo.apcap.data.remote.models.response

import android.content.Context

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.utils.extensions.cleanMask

import java.io.Serializable

data class CouponResponse(
    var idTituloPromocao: Int?,
    var autenticacao: String?,
    var dataCupom: String?,
    var numeroControle: String?,
    var codigoSeguranca: String?,
    var acaoSigla: String?,
    var numeroSorte: List<String>?,
    var promocao: PromotionResponse?,
    var produto: ProductListResponse?,
    var sorteio: List<SorteioResponse>?,
    var visualizado: Boolean
) : Serializable {

    fun buildLuckNumberString(context: Context): String {
        var luckNumberString = ""
        // When exibePulo is true, every luck number is listed, separated by <br>. Otherwise only
        // the first one is shown, and a null or empty list gives an empty string.
        if (PreferencesHelper.getInstance().appConfig.glossario?.exibePulo == true) {
            numeroSorte?.forEach { n ->
                val clearNumber = n?.cleanMask()
                // Each cleaned number needs at least six characters, or substring throws; for
                // example "123456" becomes "123.456".
                luckNumberString =
                    "$luckNumberString${clearNumber?.substring(0, 3)}.${clearNumber?.substring(
                        3,
                        6
                    )}<br>"
            }
            // Drops the trailing separator left by the last number.
            luckNumberString = luckNumberString.removeSuffix("<br>")
        } else {
            val clearNumber = numeroSorte?.firstOrNull()?.cleanMask()
            luckNumberString = if (clearNumber == null) "" else
                "${clearNumber.substring(0, 3)}.${clearNumber.substring(3, 6)}"
        }
        return context.getString(R.string.coupon_detail_luck_numbers, luckNumberString)
    }
}
