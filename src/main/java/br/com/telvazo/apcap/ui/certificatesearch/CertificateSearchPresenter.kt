/*
 * Turns single-digit keypad presses into a certificate search in one of two modes: up to four
 * dozens from 1 to 60, or exactly two last digits. isDozens picks the mode. Key and delete presses
 * edit only the string for the active mode, and updateDisplayingData shows it. The search button
 * checks or pads that string, sends a CertificateRequest with only that mode's field, and keeps
 * the subscription until detachView.
 */
package br.com.telvazo.apcap.ui.certificatesearch

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.data.remote.models.request.CertificateRequest
import br.com.telvazo.apcap.data.repositories.ProductRepository
import br.com.telvazo.apcap.utils.extensions.replaceValueInIndex
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable

/**
 * Eight characters hold four two-digit dozens.
 */
private const val DOZENS_MAX_LENGHT = 8
private const val LAST_DIGITS_MAX_LENGHT = 2

private const val DOZENS_MIN_VALUE = 1
private const val DOZENS_MAX_VALUE = 60
/**
 * This is the highest digit that can start a dozen. A larger first digit is stored as the units of
 * a dozen with a leading zero, because no value up to 60 starts with it.
 */
private const val TEN_MAX_VALUE = 6

class CertificateSearchPresenter(private val product: String?) : CertificateSearchContract.Presenter {

    private var view: CertificateSearchContract.View? = null
    private val compositeDisposable = CompositeDisposable()
    private var dozenLastDigit: String = ""
    private var lastDigits: String = ""
    /**
     * Holds raw digits, two per dozen, with no separator. While typing, the last dozen may have
     * only one digit.
     */
    private var dozens: String = ""
    private var isDozens: Boolean = true


    /**
     * ACTIVITY METHODS
     */

    override fun onCreateActivity() {
        updateDisplayingData()
    }


    /**
     * ACTION METHODS
     */

    override fun onClickDozensView() {
        isDozens = true
        updateDisplayingData()
    }

    override fun onClickLastDigitsView() {
        isDozens = false
        updateDisplayingData()
    }

    /**
     * key is expected to be one digit, because generateDozenString calls toInt on it. Example:
     * with dozens "12", key "7" gives "1207". With dozens "6", key "5" gives a last dozen of "65",
     * which is out of range, so the press is ignored. Once eight characters are stored, take drops
     * any new digit.
     */
    override fun onClickKeyboardKey(key: String) {
        if (isDozens) {
            val newDozens = generateDozenString(key).take(DOZENS_MAX_LENGHT)
            val lastDozen = newDozens.chunked(2).last()
            val value = lastDozen.toInt()

            // A lone "0" is accepted as the start of 01 to 09, but "00" fails the range check.
            if (lastDozen == "0" || value in DOZENS_MIN_VALUE..DOZENS_MAX_VALUE) {
                dozens = newDozens
                updateDisplayingData()
            }
        } else {
            lastDigits += key
            lastDigits = lastDigits.take(LAST_DIGITS_MAX_LENGHT)
            updateDisplayingData()
        }
    }

    override fun onClickKeyboardDelete() {
        if (isDozens) {
            // A padded "07" becomes "0" after one delete, which the keypad accepts as the start of
            // a dozen.
            dozens = if (dozens.isEmpty()) "" else dozens.take(dozens.length - 1)
            updateDisplayingData()
        } else {
            lastDigits = if (lastDigits.isEmpty()) "" else lastDigits.take(lastDigits.length - 1)
            updateDisplayingData()
        }
    }

    override fun onClickBackButton() {
        view?.superOnBackPressed()
    }

    override fun onClickSearchButton() {
        // Last-digits mode needs both digits. Dozens mode has no minimum, so an empty string sends
        // an empty dezenas list.
        if (!isDozens && lastDigits.length < LAST_DIGITS_MAX_LENGHT) {
            view?.displayError(R.string.certificate_search_digits_error)
            return
        }

        // An odd length leaves a one-digit last dozen. It is rewritten as "0" plus that digit so
        // chunked(2) yields only two-character dozens; a lone "0" has no valid dozen and is dropped.
        if (isDozens && dozens.length % 2 == 1) {
            dozens = if (dozens.last() == '0') dozens.dropLast(1)
            else replaceValueInIndex(dozens, dozens.length - 1, "0" + dozens.last())
            updateDisplayingData()
        }

        val request = CertificateRequest(product)

        if (isDozens) {
            request.dezenas = dozens.chunked(2).toMutableList()
        } else {
            request.digitos = lastDigits
        }

        view?.displayLoading(true)

        // On success, the selection screen gets both the result and the request that produced it.
        val disposable = singleSubscribe(ProductRepository.certificateReservation(request),
                {
                    it.changeDozensOrientation()
                    view?.openCertificateSelectionActivity(it, request)
                    view?.displayLoading(false)
                }
        ) {
            view?.displayLoading(false)
            view?.displayError(it.message)
        }

        compositeDisposable.add(disposable)
    }

    override fun onReceivedCertificateExtra(certificate: CertificateModel) {
        view?.finishForResultOK(certificate)
    }

    override fun onNotReceivedCertificateExtra() {
        view?.finishForResultCanceled()
    }

    override fun onBackPressed() {
        view?.finishForResultCanceledBackPressed()
    }


    /**
     * LIFECYCLE METHODS
     */

    override fun attachView(mvpView: CertificateSearchContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        // A disposed CompositeDisposable disposes anything added to it later right away, so a
        // search started after detaching is cancelled.
        compositeDisposable.dispose()
        view = null
    }


    /**
     * OTHER METHODS
     */

    private fun updateDisplayingData() {
        if (isDozens) {
            view?.displayDozens(dozens)
        } else {
            view?.displayLastDigits(lastDigits)
        }
    }

    /**
     * Appends key to dozens, with a zero before it when key starts a new dozen and is above
     * TEN_MAX_VALUE. It does not store the result; onClickKeyboardKey stores it only if the range
     * check passes.
     */
    private fun generateDozenString(key: String): String {
        var newDozens: String = dozens + key

        if (!isCompletingADozen() && key.toInt() > TEN_MAX_VALUE) {
            newDozens = dozens + "0" + key
        }

        dozenLastDigit = key

        return newDozens
    }

    /**
     * An odd length means the last dozen has only its first digit.
     */
    private fun isCompletingADozen(): Boolean {
        return dozens.length % 2 != 0
    }
}
