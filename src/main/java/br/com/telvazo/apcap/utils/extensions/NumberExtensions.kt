package br.com.telvazo.apcap.utils.extensions

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Brazilian reais as users read them: 1234.5 gives "R$ 1.234,50" and -3 gives "-R$ 3,00".
 */
fun Number.formatCurrencyBRL(): String {
    val format = DecimalFormat("R\$ #,##0.00", DecimalFormatSymbols(Locale("pt", "BR")))
    return format.format(toDouble())
}

@JvmName("formatCurrencyBRLOf")
fun formatCurrencyBRL(value: Number): String = value.formatCurrencyBRL()

/**
 * Density-independent pixels to whole screen pixels, using the display's density.
 */
fun Float.dpToPx(): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics).toInt()

@JvmName("dpToPxOf")
fun dpToPx(dp: Float): Int = dp.dpToPx()

/**
 * Density-independent pixels to screen pixels, without rounding, e.g. for a corner radius.
 */
fun dpToFloat(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
