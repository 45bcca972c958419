package br.com.telvazo.apcap.utils.extensions

import android.os.Build
import android.text.Html
import android.text.Spanned

import br.com.telvazo.apcap.utils.TextMask

/**
 * Removes every whitespace character, e.g. the spaces of a card number "1234 5678 9012 3456".
 */
fun String.withoutSpaces(): String = replace("\\s".toRegex(), "")

@JvmName("withoutSpacesOf")
fun withoutSpaces(string: String): String = string.withoutSpaces()

/**
 * Removes the mask characters, e.g. "123.456" gives "123456" and "01234-567" gives "01234567".
 */
fun String.cleanMask(): String = TextMask.unmask(this)

/**
 * Writes the digits of the string into the mask, one per '#'. The mask stops where the digits run
 * out, so "1234" gives "123.4" with the CPF mask.
 */
fun String.applyMask(mask: String): String {
    val digits = filter { it.isDigit() }
    val result = StringBuilder()
    var index = 0
    for (char in mask) {
        if (index >= digits.length) break
        if (char == '#') {
            result.append(digits[index++])
        } else {
            result.append(char)
        }
    }
    return result.toString()
}

/**
 * "12345678901" gives "123.456.789-01".
 */
fun String.formatAsCpf(): String = applyMask("###.###.###-##")

/**
 * "01234567" gives "01234-567".
 */
fun String.formatAsCep(): String = applyMask("#####-###")

/**
 * Upper-cases only the first character, e.g. "certificado" gives "Certificado".
 */
fun String.capitalizeFirstLetter(): String =
        if (isEmpty()) this else substring(0, 1).uppercase() + substring(1)

/**
 * Renders the HTML markup of the string (<b>, <br> and so on) as styled text.
 */
@Suppress("DEPRECATION")
fun String.fromHtml(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}

@JvmName("fromHtmlOf")
fun fromHtml(html: String): Spanned = html.fromHtml()

/**
 * Replaces the character at index with value, e.g. ("1234", 3, "04") gives "12304".
 */
fun replaceValueInIndex(string: String, index: Int, value: String): String {
    return string.substring(0, index) + value + string.substring(index + 1)
}
