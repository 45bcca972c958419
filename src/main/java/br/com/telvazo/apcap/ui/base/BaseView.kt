package br.com.telvazo.apcap.ui.base

/**
 * View side of a screen's contract. P names the presenter type the view works with.
 */
interface BaseView<P> {

    /**
     * Builds the view's presenter and attaches the view to it.
     */
    fun setPresenter()
}
