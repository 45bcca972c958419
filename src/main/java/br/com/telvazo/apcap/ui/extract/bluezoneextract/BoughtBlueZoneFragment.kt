/*
 * Builds and returns a new UsedBlueZoneFragment with no arguments.
 */
package br.com.telvazo.apcap.ui.extract.bluezoneextract

fun createBoughtBlueZoneFragment(): UsedBlueZoneFragment {
    return UsedBlueZoneFragment()
}
