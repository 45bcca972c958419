/*
 * Connects an expiration screen that can reopen home with a presenter driven by lifecycle calls.
 */
package br.com.telvazo.apcap.ui.base

interface ExpirationContract {
    interface View {
        fun openHomeClear()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun onPaused()
        fun onResumed()
    }
}
