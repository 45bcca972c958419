package br.com.telvazo.apcap.utils.validations

/**
 * Checks a CPF, masked ("123.456.789-09") or not, by its two check digits.
 */
object IsCpf {

    fun isValid(cpf: CharSequence?): Boolean {
        val digits = cpf?.filter { it.isDigit() }?.map { it - '0' } ?: return false
        // Eleven equal digits pass the check-digit sums but are not valid CPFs.
        if (digits.size != 11 || digits.distinct().size == 1) return false
        return checkDigit(digits, 9) == digits[9] && checkDigit(digits, 10) == digits[10]
    }

    // Weights count down from length + 1 to 2 over the first length digits; a remainder below 2
    // gives 0, otherwise the digit is 11 minus the remainder.
    private fun checkDigit(digits: List<Int>, length: Int): Int {
        val sum = (0 until length).sumOf { digits[it] * (length + 1 - it) }
        val remainder = sum % 11
        return if (remainder < 2) 0 else 11 - remainder
    }
}
