/*
 * Lists the four alert lead-time choices, each giving its label through a string resource. Because
 * enum entries are singletons, a change to `selected` is seen by every user of that entry.
 */
package br.com.telvazo.apcap.data.local.models

import android.content.Context
import br.com.telvazo.apcap.R

enum class AlertOptionModel(
    var stringRes: Int,
    var selected: Boolean = false
) {
    THIRTY_MINUTES(R.string.alert_dialog_thirty),
    FIFTEEN_MINUTES(R.string.alert_dialog_fifteen),
    FIVE_MINUTES(R.string.alert_dialog_five),
    NOW(R.string.alert_dialog_now);

    fun getString(context: Context): String = context.getString(stringRes)
}
