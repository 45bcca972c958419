/*
 * Maps a product key string to the Intent that opens that product's screen, with the home screen
 * as the fallback.
 */
package br.com.telvazo.apcap.utils

import android.content.Context
import android.content.Intent

import br.com.telvazo.apcap.ui.buycad.createBuyCadIntent
import br.com.telvazo.apcap.ui.goodapcap.createGoodApcapActivityIntent
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.homezonaazul.createHomeZonaAzulIntent
import br.com.telvazo.apcap.ui.zep.createZepActivityIntent

object ProductIntent {

    /**
     * price reaches only the apcapdobem and zepdasorte screens; other products ignore it.
     */
    fun create(
        context: Context,
        product: String?,
        price: Float = 0f,
        openCad: Boolean = false
    ): Intent {
        return when (product) {
            "apcapdobem" -> {
                context.createGoodApcapActivityIntent(price)
            }
            "zonaazul" -> {
                // zonaazul is the only product where openCad matters: true opens the buy flow,
                // false its home screen.
                if (openCad) createBuyCadIntent(context) else createHomeZonaAzulIntent(context)
            }
            "seguro" -> {
                context.createHomeIntent()
            }
            "zepdasorte" -> {
                context.createZepActivityIntent(price)
            }
            else -> {
                context.createHomeIntent()
            }
        }
    }
}
