/*
 * Keeps the quantity, unit price and chosen friend for the screen and turns its events into view
 * calls. loadData starts the banner request and either shows the given price or fetches it.
 * Confirm needs a known price and accepted terms, and the friend path resumes in onFriendSelected.
 */
package br.com.telvazo.apcap.ui.zep

import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

import kotlin.math.max

/**
 * A unit price of 0 means unknown, and confirm refuses until a nonzero price is loaded.
 */
class ZepPresenter(private var mPrice: Float) : ZepContract.Presenter {

  private var mQuantity = 1
  private var mView: ZepContract.View? = null
  private val mDisposableBag = CompositeDisposable()
  private var mFriend: FriendModel? = null

  override fun loadData() {

    mView?.displayLoading(true)

    mDisposableBag.add(singleSubscribe(

      source = HomeRepository.getBanners("zepdasorte"),
      onSuccess = {
        mView?.displayLoading(false)
        mView?.displayItems(it)
      },
      onError = {
        mView?.displayLoading(false)
        mView?.displayError(it.message)
      }
    ))

    // Here the unit price is shown, which equals the total while the quantity is still 1.
    if (mPrice == 0F) {
      loadPrice()
    } else {
      mView?.displayPrice(mPrice)
    }
  }

   private fun loadPrice() {

    mDisposableBag.add(singleSubscribe(

      source = VehicleRepository.getProducts(),
      onSuccess = {
        val response = it.find { product -> product.codigo == "zepdasorte" }

        response?.let {
          // A null product value resets the price to 0, so confirm keeps refusing; no matching
          // product or a failed request leaves the price as it was.
          mPrice = response.valorProduto ?: 0F
          mView?.displayPrice(mPrice)
        }
      },
      onError = {  }
    ))
  }

  override fun didClickToChangeQuantity(value: Int) {
    // Clamps to 1..999; from 3 a long press on minus gives max(-7, 1) = 1, and from 995 a long
    // press on plus gives 1005, capped to 999.
    mQuantity = max(mQuantity.plus(value), 1)

    if (mQuantity > 999) {
      mQuantity = 999
    }

    updateQuantity()
  }

  private fun updateQuantity() {
    // The total is unit times quantity, for example 5.0 × 3 = 15.0.
    mView?.displayPrice(mPrice.times(mQuantity))
    mView?.updateQuantity(mQuantity.toString())
  }

  override fun onClickConfirm(termsAgree: Boolean, toFriend: Boolean) {
    if (mPrice != 0F) {
      if (termsAgree) {
        if (toFriend) {
          mView?.openSelectFriendActivity()
        } else {
          // Clears any friend chosen on an earlier pass.
          mFriend = null
          // Passes the unit price and quantity, not the total shown on screen.
          mView?.openZepResumeActivity(mQuantity, mPrice, mFriend)
        }
      } else {
        mView?.displayError("É necessário aceitar os termos e condições para realizar a doação")
      }
    } else {
      mView?.displayError("Não é possível continuar pois não foi possível recuperar o valor do produto")
    }
  }

  override fun onFriendSelected(friend: FriendModel) {
    mFriend = friend
    mView?.openZepResumeActivity(mQuantity, mPrice, mFriend)
  }

  override fun onClickTerms() {
    mView?.displayTermsAndConditions()
  }

  override fun attachView(mvpView: ZepContract.View?) {
    mView = mvpView
  }

  override fun detachView() {
    // Once disposed, the bag cancels pending requests, and every view call is null-safe, so late
    // results are dropped.
    mDisposableBag.dispose()
    mView = null
  }
}
