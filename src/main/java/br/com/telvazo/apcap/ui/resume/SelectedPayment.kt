/*
 * Ways to pay an order; ResumeActivity reports CARD through receivedPayment.
 */
package br.com.telvazo.apcap.ui.resume

enum class SelectedPayment {
    CARD,
    BALANCE,
    CAD,
    NONE
}
