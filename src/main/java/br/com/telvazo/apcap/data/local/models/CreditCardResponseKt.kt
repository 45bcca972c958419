@file:JvmName("CreditCardResponseKt")

package br.com.telvazo.apcap.data.local.models

import br.com.telvazo.apcap.data.local.PreferencesHelper

/**
 * Set current card CVV
 *
 * @param cvv card's CVV
 */
fun CreditCardResponse.setCvv(cvv: String) {
    this.cvv = cvv
}


/**
 * Confirm CVV and store it to be used later
 */
fun CreditCardResponse.confirmCvv() {
    PreferencesHelper.getInstance().lastCardId = idFormaDePagamento ?: -1
    if (cvv != null) {
        PreferencesHelper.getInstance().setCardCvv(idFormaDePagamento.toString(), cvv!!)
    }
}

/**
 * Get previously informed CVV
 *
 * @return cvv
 */
fun CreditCardResponse.getCvv(): String? {
    return PreferencesHelper.getInstance().getCardCvv(idFormaDePagamento.toString())
            .let { cvv ->
                if (cvv.isNotEmpty()) {
                    this.cvv = cvv
                    return cvv
                }
                return null
            }
}
