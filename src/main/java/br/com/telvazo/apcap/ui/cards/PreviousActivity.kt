/*
 * Lists three screens by name; Serializable lets values go in Bundles.
 */
package br.com.telvazo.apcap.ui.cards

import java.io.Serializable

enum class PreviousActivity: Serializable{
    RESUMEPAYMENT,
    ACCOUNT,
    RESUMECOMPLETE
}
