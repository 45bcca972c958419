/*
 * Carries a stored payment card's fields and derives a masked card number for display; the class
 * implements Serializable.
 */
package br.com.telvazo.apcap.data.local.models

import br.com.telvazo.apcap.utils.extensions.withoutSpaces

import java.io.Serializable

/**
 * cvv is the only var, so it can be changed after construction while every other field stays
 * fixed.
 */
class CreditCardResponse(
        val idFormaDePagamento: Int?,
        val tipoCartao: Int?,
        val bandeiraCartao: String?,
        val numeroCartao: String?,
        val nomeCompletoCartao: String?,
        val validadeCartao: String?,
        val status: Int?,
        var cvv: String?
) : Serializable {

    /**
     * Takes the last four characters of the withoutSpaces result, so "4111 1111 1111 1234" gives
     * "•••• •••• •••• 1234".
     */
    val maskedNumber: String get() {
        return "•••• •••• •••• ${numeroCartao?.withoutSpaces()?.takeLast(4)}"
    }
}
