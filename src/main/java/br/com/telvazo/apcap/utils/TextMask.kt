package br.com.telvazo.apcap.utils

/**
 * Masks used in the app's forms (CheckableEditText): CPF "###.###.###-##", CEP "#####-###", phone
 * "(##) #####-####" and date "##/##/####".
 */
object TextMask {

    /**
     * Drops the characters the masks add (dots, dashes, slashes, parentheses and spaces), e.g.
     * "123.456.789-01" gives "12345678901" and "(11) 98765-4321" gives "11987654321".
     */
    fun unmask(s: String): String {
        return s.replace("[.\\-/()\\s]".toRegex(), "")
    }
}
