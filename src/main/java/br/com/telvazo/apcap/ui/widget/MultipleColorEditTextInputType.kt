/*
 * Codes for mcet_input_type choosing each cell's keyboard and password hiding.
 */
package br.com.telvazo.apcap.ui.widget

object MultipleColorEditTextInputType {

    const val TEXT = 1

    const val NUMBER = 2

    const val TEXT_PASSWORD = 3

    const val NUMBER_PASSWORD = 4
}
