/*
 * Pairs the tutorials screen with its presenter: the presenter's getTutorials answers through the
 * view's displayTutorials, with displayloading and showError for status.
 */
package br.com.telvazo.apcap.ui.videostutorial

import br.com.telvazo.apcap.data.remote.models.response.TutorialClass
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface VideoTutorialsContract {
    interface View : BaseView<Presenter> {
        fun displayTutorials(tutorials: List<TutorialClass>)
        fun displayloading(loading: Boolean)
        fun showError(message: String)
    }
    interface Presenter : BasePresenter<View> {
        fun getTutorials()
    }
}
