/*
 * Holds the typed code as a string capped at nine characters and sends the whole string back to
 * the view after every edit.
 */
package br.com.telvazo.apcap.ui.authcode

class AuthCodePresenter : AuthCodeContract.Presenter {

    /**
     * Null while detached; every callback then goes through ?. and does nothing.
     */
    private var view: AuthCodeContract.View? = null

    private var auth: String = ""

    override fun onClickKeyboardKey(key: String) {
        auth += key
        // Appending before trimming drops overflow. For example, "12345678" plus "90" becomes
        // "1234567890", then take(9) gives "123456789".
        auth = auth.take(9)
        view?.displayAuth(auth)
    }

    override fun onClickKeyboardDelete() {
        // Erasing an empty code leaves it empty instead of failing.
        auth = if (auth.isEmpty()) "" else auth.take(auth.length - 1)
        view?.displayAuth(auth)
    }

    override fun onClickReady() {
        // Only exactly nine characters are accepted; shorter codes show the size error.
        if (auth.length != 9) {
            view?.displaySizeError()
        } else {
            view?.finishForResult(auth)
        }
    }

    override fun attachView(mvpView: AuthCodeContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        view = null
    }
}
