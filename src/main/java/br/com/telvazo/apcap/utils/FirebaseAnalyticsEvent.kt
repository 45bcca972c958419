/*
 * Analytics events with the exact names sent to Firebase; CHECKOUT_FRIEND is sent under the name
 * select_content rather than its own.
 */
package br.com.telvazo.apcap.utils

enum class FirebaseAnalyticsEvent(val content: String) {
    FIRST_OPEN("first_open"),
    SIGN_UP("sign_up"),
    LOGIN("login"),
    CHECKOUT_YOURSELF("checkout_yourself"),
    CHECKOUT_FRIEND("select_content"),
    BUY_FINISH_WITH_CREDIT("buy_finish_with_credit"),
    BUY_FINISH_WITH_DEBIT("buy_finish_with_debit"),
    BUY_FINISH_UNAUTHORIZED("buy_finish_unauthorized"),
}
