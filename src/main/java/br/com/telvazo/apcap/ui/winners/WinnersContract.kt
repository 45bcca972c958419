/*
 * Contract between the winners screen and its presenter: the presenter loads product tabs and
 * winner feedback, and the view shows them, an error message or a snack.
 */
package br.com.telvazo.apcap.ui.winners

import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.data.remote.models.response.WinnerFeedbackResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface WinnersContract {
  interface View : BaseView<Presenter> {
    fun displayError(msg: String?)
    fun displaySnack()
    fun displayTabs(items: List<ProductListResponse>)
    fun displayWinnerFeedback(items: List<WinnerFeedbackResponse>)
  }

  interface Presenter : BasePresenter<View> {
    fun loadData()
    fun loadWinnerFeedback(product: String)
  }
}
