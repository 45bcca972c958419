/*
 * Runs a purchase screen that forwards every user action to a presenter and renders whatever the
 * presenter pushes back. onCreate builds the layout, underlines the terms text, wires the buttons
 * and then asks the presenter to load data, which is the first use of the lazily built presenter.
 * Taps become quantity deltas or a confirm call carrying both checkbox states, and the presenter
 * answers through the View methods, which set texts, toggle the refresh spinner or start the
 * friends, summary and terms screens. A friend picked on the friends screen comes back through
 * onActivityResult and is handed to the presenter, which then opens the summary.
 */
package br.com.telvazo.apcap.ui.zep

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.friends.REQUEST_FRIEND
import br.com.telvazo.apcap.ui.friends.createFriendsActivityIntent
import br.com.telvazo.apcap.ui.resume.createResumeActivityFromZepIntent
import br.com.telvazo.apcap.ui.webview.createTermActivity
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL

import kotlinx.android.synthetic.main.activity_zep.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Signed steps sent to the presenter, which adds them to the quantity; long presses multiply them
 * by ten.
 */
val DECREASE = -1
val INCREASE = 1

/**
 * Stores the unit price under the same extra key the presenter's price is read from; passing 0f
 * makes the presenter fetch the price itself.
 */
fun Context.createZepActivityIntent(price: Float): Intent =
  AnkoInternals.createIntent(this, ZepActivityExpiration::class.java, arrayOf(
    "br.com.ideamaker.apcapsp.EXTRA_RESUME_PRICE" to price
  ))

/**
 * Zep purchase screen: banners, quantity and terms, then the order summary.
 */
class ZepActivityExpiration : ExpirationBaseActivity(), ZepContract.View {

  private val mPresenter: ZepContract.Presenter by lazy {
    // Built on first access, in onCreate. A missing price reaches the presenter as 0f, and it
    // then loads the price itself.
    ZepPresenter(intent.getFloatExtra("br.com.ideamaker.apcapsp.EXTRA_RESUME_PRICE", 0f)).apply {
      // Attaching inside apply means the view is set before loadData runs; without it every
      // display call would hit a null view and be dropped.
      attachView(this@ZepActivityExpiration)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_zep)
    setToolbar(getString(R.string.zep_title), true)
    // OR-ing the flag adds the underline while keeping the flags already set on the text.
    zepAgreeToTermsTv.paintFlags = zepAgreeToTermsTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    setListeners()
    // Has to follow setContentView, since the presenter calls display methods right away, such as
    // showing the loading spinner and the price.
    mPresenter.loadData()
  }

  override fun onDestroy() {
    super.onDestroy()
    // The presenter disposes its request bag here, so it cannot serve a later instance of this
    // screen.
    mPresenter.detachView()
  }

  private fun setListeners() {
    zepQuantityMinusBtn.setOnClickListener {
      mPresenter.didClickToChangeQuantity(DECREASE)
    }
    zepQuantityMinusBtn.setOnLongClickListener {
      // A long press moves the quantity by ten; returning true keeps the click from firing.
      mPresenter.didClickToChangeQuantity(DECREASE * 10)
      return@setOnLongClickListener true
    }

    zepQuantityPlusBtn.setOnClickListener {
      mPresenter.didClickToChangeQuantity(INCREASE)
    }
    zepQuantityPlusBtn.setOnLongClickListener {
      mPresenter.didClickToChangeQuantity(INCREASE * 10)
      return@setOnLongClickListener true
    }

    zepConfirmBtn.setOnClickListener {
      mPresenter.onClickConfirm(zepAgreeToTermsCb.isChecked, zepFriendsCb.isChecked)
    }

    zepAgreeToTermsTv.setOnClickListener {
      mPresenter.onClickTerms()
    }
  }

  // Left empty because the presenter comes from the lazy property instead.
  override fun setPresenter() {}

  override fun displayError(msg: String?) {
    // A null message falls back to a generic error string.
    Toast.makeText(this, msg ?: getString(R.string.placeholder_error_label), Toast.LENGTH_LONG).show()
  }

  override fun displayLoading(isLoading: Boolean) {
    zepSwipeRefresh.isRefreshing = isLoading
    // Enabled only while loading, so the pull gesture is off the rest of the time and the widget
    // acts as a spinner only.
    zepSwipeRefresh.isEnabled = isLoading
  }

  override fun displayItems(items: List<BannersHomeResponse>) {
    zepVp.setItems(items, supportFragmentManager)
  }

  override fun updateQuantity(quantity: String) {
    zepQuantityTv.text = quantity
  }

  override fun displayPrice(price: Float) {
    // The presenter passes the unit price on first load and unit price times quantity after any
    // quantity change.
    zepValueTv.text = price.formatCurrencyBRL()
  }

  override fun openZepResumeActivity(quantity: Int, price: Float, friend: FriendModel?) {
    startActivity(createResumeActivityFromZepIntent(quantity, price, friend))
  }

  override fun openSelectFriendActivity() {
    // The request code must match the one checked in onActivityResult, or the chosen friend is
    // never delivered.
    startActivityForResult(createFriendsActivityIntent(true), REQUEST_FRIEND)
  }

  override fun displayTermsAndConditions() {
    // Opens the terms page identified by this key.
    startActivity(createTermActivity("termos_zepdasorte"))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Only an OK reply to the friend request carries a friend.
    if (requestCode == REQUEST_FRIEND && resultCode == Activity.RESULT_OK) {
      (data?.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_FRIEND") as FriendModel?)?.let {
        mPresenter.onFriendSelected(it)
      }
    }
  }
}
