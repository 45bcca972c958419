package br.com.telvazo.apcap.ui.home

import android.content.Context
import android.content.Intent

import br.com.telvazo.apcap.data.local.models.NotificationModel

import org.jetbrains.anko.intentFor

/**
 * Builds the HomeActivity intent. The boolean flags and the product code are always sent as
 * extras, even when left at their defaults.
 */
fun Context.createHomeIntent(addClearFlags: Boolean = true,
                             openZonaAzul: Boolean = false,
                             openIndication: Boolean = false,
                             openValidate: Boolean = false,
                             openCoupon: Boolean = false,
                             openWinners: Boolean = false,
                             productCode: String? = null,
                             readString: String? = null,
                             notification: NotificationModel? = null,
                             url: String? = null,
                             openWithBalance: Boolean = false,
                             openWallet: Boolean = false) : Intent {
    return intentFor<HomeActivity>("br.com.ideamaker.apcapsp.EXTRA_OPEN_ZONA_AZUL" to openZonaAzul,
            "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_INDICATION" to openIndication,
            "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_VALIDATE" to openValidate,
            "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_WINNERS" to openWinners,
            "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_COUPON" to openCoupon,
            "br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID" to productCode,
            "br.com.ideamaker.apcapsp.EXTRA_OPEN_WITH_BALACE" to openWithBalance,
            "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_WALLET" to openWallet
    ).apply {
        // url, readString and notification are added only when non-null, so a missing key marks
        // them as absent.
        if (url != null) {
            putExtra("br.com.ideamaker.apcapsp.EXTRA_URL", url)
        }
        if (readString != null) {
            putExtra("br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_ACCOUNT", readString)
        }
        if (notification != null) {
            putExtra("br.com.ideamaker.apcapsp.EXTRA_NOTIFICATION", notification)
        }
        // This is on by default. It starts a new task and clears the old one, so Back cannot reach
        // earlier screens.
        if (addClearFlags) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
}
