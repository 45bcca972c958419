@file:JvmName("MaintenanceActivityExpirationKt")

package br.com.telvazo.apcap.ui.maintenance

import android.content.Context
import android.content.Intent
import br.com.telvazo.apcap.data.remote.models.response.MaintenanceResponse
import org.jetbrains.anko.internals.AnkoInternals

/**
 * [NOTE] Create maintenance class intent
 */
fun Context.createMaintenanceIntent(model: MaintenanceResponse): Intent
        = AnkoInternals.createIntent(this, MaintenanceActivityExpiration::class.java, arrayOf(
        "br.com.ideamaker.apcapsp.EXTRA_MAINTENANCE" to model
))
