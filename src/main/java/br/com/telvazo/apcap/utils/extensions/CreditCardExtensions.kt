package br.com.telvazo.apcap.utils.extensions

import android.support.annotation.DrawableRes

import br.com.telvazo.apcap.R

/**
 * The published Elo BIN ranges, e.g. 506699-506778 and 650901-650978.
 */
private val ELO_PREFIXES = listOf(
        "4011(78|79)", "431274", "438935", "451416", "457393", "45763[12]",
        "504175", "506699", "5067[0-6][0-9]", "50677[0-8]", "509[0-9]{3}",
        "627780", "636297", "636368",
        "65003[1-35-9]", "65004[0-9]", "65005[01]",
        "6504(0[5-9]|[1-3][0-9])", "6504(8[5-9]|9[0-9])", "6505([0-2][0-9]|3[0-8])",
        "6505(4[1-9]|[5-8][0-9]|9[0-8])", "6507(0[0-9]|1[0-8])", "65072[0-7]",
        "6509(0[1-9]|[1-6][0-9]|7[0-8])", "6516(5[2-9]|[67][0-9])",
        "6550([01][0-9])", "6550(2[1-9]|[34][0-9]|5[0-8])"
)

/**
 * Leading digits of each brand. The checks run in this order, so Elo and Hipercard ranges that
 * fall inside the Visa, Mastercard or Diners prefixes win over those brands. They only look at
 * the start of the number, so the brand is known while the number is still being typed.
 */
private val CREDIT_CARD_PATTERNS = linkedMapOf(
        CreditCardType.ELO to "^(" + ELO_PREFIXES.joinToString("|") + ")",
        CreditCardType.HIPERCARD to "^(606282|3841[046]0)",
        CreditCardType.AMEX to "^3[47]",
        CreditCardType.DINERS to "^3(0[0-5]|[68])",
        CreditCardType.JCB to "^35(2[89]|[3-8])",
        CreditCardType.MAESTRO to "^(5018|5020|5038|5893|6304|6759|676[1-3])",
        CreditCardType.MASTERCARD to "^(5[1-5]|2(22[1-9]|2[3-9]|[3-6]|7[01]|720))",
        CreditCardType.VISA to "^4"
)

/**
 * The brand of a card number without spaces, from its leading digits; INVALIDO when none matches.
 */
fun String.getCreditCardType(): CreditCardType {
    return CREDIT_CARD_PATTERNS.entries.firstOrNull { it.value.toRegex().containsMatchIn(this) }?.key
            ?: CreditCardType.INVALIDO
}

@JvmName("getCreditCardTypeOf")
fun getCreditCardType(number: String): CreditCardType = number.getCreditCardType()

/**
 * The brand name sent with a new card, e.g. "VISA" or "MASTERCARD".
 */
val String.creditCardName: String
    get() = getCreditCardType().name

@DrawableRes
private fun CreditCardType.flagResource(): Int {
    return when (this) {
        CreditCardType.VISA -> R.drawable.ic_flag_visa
        CreditCardType.MASTERCARD -> R.drawable.ic_flag_mastercard
        CreditCardType.MAESTRO -> R.drawable.ic_flag_maestro
        CreditCardType.AMERICANEXPRESS, CreditCardType.AMEX -> R.drawable.ic_flag_amex
        CreditCardType.DINERS -> R.drawable.ic_flag_diners
        CreditCardType.JCB -> R.drawable.ic_flag_jcb
        CreditCardType.ELO -> R.drawable.ic_flag_elo
        CreditCardType.HIPERCARD -> R.drawable.ic_flag_hipercard
        CreditCardType.INVALIDO -> 0
    }
}

/**
 * The flag image of a brand name such as "Visa", "MASTERCARD" or "American Express"; 0 (no image)
 * for a name that is not a known brand.
 */
@DrawableRes
fun String.getCreditCardFlagResourceByName(): Int {
    val name = replace("\\s".toRegex(), "").uppercase()
    return (CreditCardType.values().firstOrNull { it.name == name } ?: CreditCardType.INVALIDO).flagResource()
}

@DrawableRes
@JvmName("getCreditCardFlagResourceByNameOf")
fun getCreditCardFlagResourceByName(name: String): Int = name.getCreditCardFlagResourceByName()

/**
 * The flag image of the brand a card number belongs to; 0 (no image) when the brand is unknown.
 */
@DrawableRes
fun String.getCreditCardFlagResourceByRegex(): Int = getCreditCardType().flagResource()

@DrawableRes
@JvmName("getCreditCardFlagResourceByRegexOf")
fun getCreditCardFlagResourceByRegex(number: String): Int = number.getCreditCardFlagResourceByRegex()
