/*
 * Lists card brands; hasFourthDigit is true only for AMERICANEXPRESS and AMEX.
 */
package br.com.telvazo.apcap.utils.extensions

enum class CreditCardType {
    VISA, MASTERCARD, MAESTRO, AMERICANEXPRESS, AMEX, DINERS, JCB, ELO, HIPERCARD, INVALIDO;

    fun hasFourthDigit() = this == AMERICANEXPRESS || this == AMEX
}
