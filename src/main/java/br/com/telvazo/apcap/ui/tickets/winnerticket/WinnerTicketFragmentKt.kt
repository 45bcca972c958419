/*
 * Gives a TextView a gold gradient. A linear shader runs from the origin to (text width, text
 * size) and spreads eight gold shades evenly, because positions are null. CLAMP extends the end
 * colors beyond that span.
 */
@file:JvmName("WinnerTicketFragmentKt")

package br.com.telvazo.apcap.ui.tickets.winnerticket

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView

fun TextView.setGoldenGradientTextColor(){
	paint.let {
		// Measured when called, so text set afterwards keeps the old gradient width.
		val textWidth = it.measureText(text.toString())
		it.shader = LinearGradient(0f,0f, textWidth, textSize, getGoldenColorArray(),
				null, Shader.TileMode.CLAMP)
		setTextColor(getGoldenColorArray().first())
	}
}

private fun getGoldenColorArray(): IntArray {
	return intArrayOf(
			Color.parseColor("#9D6F1E"),
			Color.parseColor("#E3CD71"),
			Color.parseColor("#D7A738"),
			Color.parseColor("#B28A36"),
			Color.parseColor("#D7A738"),
			Color.parseColor("#ECD85E"),
			Color.parseColor("#D7A738"),
			Color.parseColor("#986B18")
	)
}
