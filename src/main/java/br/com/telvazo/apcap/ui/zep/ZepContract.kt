/*
 * Pairs the screen with its presenter: View holds the output calls the presenter drives, and
 * Presenter holds the user events and the data load the view forwards.
 */
package br.com.telvazo.apcap.ui.zep

import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ZepContract {

  interface View: BaseView<Presenter> {

    fun displayError(msg: String?)

    fun displayLoading(isLoading: Boolean)

    fun displayItems(items: List<BannersHomeResponse>)

    fun updateQuantity(quantity: String)

    fun displayPrice(price: Float)

    /**
     * With the default null friend the summary opens without a recipient.
     */
    fun openZepResumeActivity(quantity: Int, price: Float, friend: FriendModel? = null)

    fun openSelectFriendActivity()

    fun displayTermsAndConditions()
  }

  interface Presenter: BasePresenter<View> {

    fun loadData()

    /**
     * The value is a signed delta, not the new quantity.
     */
    fun didClickToChangeQuantity(value: Int)

    /**
     * Receives the terms and friend checkbox states at the moment of the tap.
     */
    fun onClickConfirm(termsAgree: Boolean, toFriend: Boolean)

    fun onFriendSelected(friend: FriendModel)

    fun onClickTerms()
  }
}
