package br.com.telvazo.apcap.utils.validations

/**
 * Checks the length of a text: exactly length characters when exact, at least length otherwise.
 * A null text is never valid.
 */
object IsLengthValid {

    fun isValid(text: CharSequence?, length: Int, exact: Boolean): Boolean {
        if (text == null) return false
        return if (exact) text.length == length else text.length >= length
    }
}
