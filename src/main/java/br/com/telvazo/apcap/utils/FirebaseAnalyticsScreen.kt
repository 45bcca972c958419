/*
 * Screens logged by logNewScreen, each sent under its display name; none are declared.
 */
package br.com.telvazo.apcap.utils

enum class FirebaseAnalyticsScreen(val display: String) {

}
