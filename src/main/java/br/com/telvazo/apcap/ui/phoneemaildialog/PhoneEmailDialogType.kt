/*
 * Picks which texts PhoneEmailDialog shows; FORGOT_PASSWORD is its default.
 */
package br.com.telvazo.apcap.ui.phoneemaildialog

enum class PhoneEmailDialogType {
	CALL_CENTER,
	FORGOT_PASSWORD,
	CHANGE_PASSWORD
}
