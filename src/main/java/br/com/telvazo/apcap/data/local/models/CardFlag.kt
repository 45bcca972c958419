/*
 * Lists the three card brands a CardModel's flag can hold.
 */
package br.com.telvazo.apcap.data.local.models

enum class CardFlag {
    VISA, MASTERCARD, AMERICAN
}
