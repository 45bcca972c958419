package br.com.telvazo.apcap.utils.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val LOCALE_BR = Locale("pt", "BR")

/**
 * Formats the date with the given pattern, e.g. "dd/MM/yyyy" gives "05/03/2021".
 */
fun Date.displayName(format: String): String = SimpleDateFormat(format, LOCALE_BR).format(this)

/**
 * Formats the date with the given pattern, e.g. "HH:mm:ss" gives "14:05:09".
 */
fun Date.toStringFormatted(format: String): String = SimpleDateFormat(format, LOCALE_BR).format(this)

/**
 * Reads the string with the given pattern, e.g. "10/05/2021 10:05" with "dd/MM/yyyy HH:mm". A
 * string that does not match the pattern throws ParseException.
 */
fun String.dateFromString(format: String): Date? = SimpleDateFormat(format, LOCALE_BR).parse(this)

/**
 * Rewrites a date string from one pattern to another, e.g. "10/05/2021 10:05" from
 * "dd/MM/yyyy HH:mm" to "HH:mm" gives "10:05".
 */
fun String.changeDateFormat(from: String, to: String): String {
    val date = SimpleDateFormat(from, LOCALE_BR).parse(this)
    return SimpleDateFormat(to, LOCALE_BR).format(date)
}

@JvmName("changeDateFormatOf")
fun changeDateFormat(date: String, from: String, to: String): String = date.changeDateFormat(from, to)
