/*
 * Builds a serializable summary of a confirm-and-buy response. The extension reads the untyped
 * `brinde` payload, which Gson leaves as nested LinkedTreeMap and ArrayList values. From it, it
 * takes the first gift's code and name, the message, the quantity and the first accumulated
 * balance. The remaining fields are copied straight from the response, and friendName comes from
 * the optional friend.
 */
package br.com.telvazo.apcap.data.local.models

import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse

import com.google.gson.internal.LinkedTreeMap

import java.io.Serializable

class ResumeInfoModel(
    var productId: String?,
    var productName: String?,
    var parkingMessage: String?,
    var successMessage: String?,
    var quantity: Int?,
    var balanceLeft: Float?,
    var cadsAtivados: Int?,
    var autenticacaoCET: String?,
    var end: String?,
    var start: String?,
    var friendName: String?
) : Serializable

fun ConfirmAndBuyResponse.toResumeInfoModel(friend: FriendModel?): ResumeInfoModel {
    var productId: String? = null
    var productName: String? = null
    var successMessage: String? = null
    var quantity: Int? = null
    var balance: Double? = null

    // If `brinde` is null or not a map, every gift-derived field stays null.
    val map = this.brinde as? LinkedTreeMap<*, *>
    map?.run {
        val brindes = map["brindes"] as? ArrayList<*>
        brindes?.firstOrNull()?.let {
            val product = it as LinkedTreeMap<*, *>
            product.run {
                productId = this["codigo"] as? String
                productName = this["nome"] as? String
            }
        }
        successMessage = this["mensagem"] as? String
        // Gson reads JSON numbers as Double, so the quantity is cast and then truncated: 3.0
        // becomes 3.
        quantity = (this["quantidade"] as Double?)?.toInt()
        val saldoAcumulado = this["saldoAcumulado"] as ArrayList<*>?
        saldoAcumulado?.firstOrNull()?.let {
            val saldo = it as LinkedTreeMap<*, *>
            saldo.run {
                // Only the first saldoAcumulado entry's "valor" is used, and it becomes a Float
                // when the model is built.
                balance = this["valor"] as Double?
            }
        }
    }

    return ResumeInfoModel(
        productId = productId,
        productName = productName,
        parkingMessage = this.mensagem,
        successMessage = successMessage,
        quantity = quantity,
        balanceLeft = balance?.toFloat(),
        cadsAtivados = this.cadsAtivados,
        autenticacaoCET = this.autenticacaoCET,
        end = this.end,
        start = this.start,
        friendName = friend?.name
    )
}
