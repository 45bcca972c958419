/*
 * Screen for choosing how many plans to buy at a given unit price and then donating them,
 * optionally to a friend. The price arrives as an intent extra and seeds a presenter that is
 * created on first use and attaches this activity as its view. Every click goes to the presenter,
 * which calls back through the View methods to show loading, errors, banners, price and quantity,
 * or to open other screens. Picking a friend is a startActivityForResult round trip whose result
 * goes back to the presenter, which is detached in onDestroy.
 */
package br.com.telvazo.apcap.ui.goodapcap

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.AppCompatCheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.friends.createFriendsActivityIntent
import br.com.telvazo.apcap.ui.resume.createResumeActivityFromGoodApcapIntent
import br.com.telvazo.apcap.ui.webview.createTermActivity
import br.com.telvazo.apcap.ui.widget.BannerViewPager
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_good_apcap.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Step signs for quantity changes. A long click multiplies them by 10, so a long press on minus
 * sends -10.
 */
val DECREASE = -1
val INCREASE = 1

/**
 * The extra key must match the one the presenter property reads. If the extra is missing, the
 * price falls back to 0f.
 */
fun Context.createGoodApcapActivityIntent(price: Float): Intent {
    return AnkoInternals.createIntent(this, GoodApcapActivity::class.java,
            arrayOf("br.com.ideamaker.apcapsp.EXTRA_RESUME_PRICE" to price))
}

class GoodApcapActivity : ExpirationBaseActivity(), GoodApcapContract.View {

    private lateinit var mAdapter: GoodApcapAdapter

    /**
     * Built lazily, so the first access, loadData in onCreate, creates the presenter and attaches
     * the view at that moment.
     */
    private val mPresenter : GoodApcapContract.Presenter by lazy {
        GoodApcapPresenter(intent.getFloatExtra("br.com.ideamaker.apcapsp.EXTRA_RESUME_PRICE", 0f)).apply {
            attachView(this@GoodApcapActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any synthetic view access below, since those views only exist once the
        // layout is inflated.
        setContentView(R.layout.activity_good_apcap)
        setToolbar(getString(R.string.good_apcap_title), true)
        (goodAgreeAgreeToTermsTv as TextView).paintFlags = goodAgreeAgreeToTermsTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Data is loaded before listeners are attached, so user clicks can only reach the
        // presenter after loadData has been called.
        setLayout()
        mPresenter.loadData()
        setListeners()

    }

    @SuppressLint("SetTextI18n")
    private fun setLayout() {
        // Fixed remote product image, independent of the presenter's data.
        Glide.with(this)
                .load("https://s3-sa-east-1.amazonaws.com/apcap/produtos/apcapdobem/produto_apcapdobem.png")
                .into(good_apcap_iv)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter outlives nothing after this, so view callbacks must stop once the activity
        // is destroyed.
        mPresenter.detachView()
    }

    private fun setListeners() {
        (goodQuantityMinusBtn as ImageView).setOnClickListener {
            mPresenter.didClickToChangeQuantity(DECREASE)
        }
        (goodQuantityMinusBtn as ImageView).setOnLongClickListener {
            // Returning true consumes the long press, so the plain click listener does not also
            // fire a single-step change.
            mPresenter.didClickToChangeQuantity(DECREASE * 10)
            return@setOnLongClickListener true
        }

        (goodQuantityPlusBtn as ImageView).setOnClickListener {
            mPresenter.didClickToChangeQuantity(INCREASE)
        }
        (goodQuantityPlusBtn as ImageView).setOnLongClickListener {
            mPresenter.didClickToChangeQuantity(INCREASE * 10)
            return@setOnLongClickListener true
        }

        (goodDonateBtn as ProgressButton).setOnClickListener {
            // Both checkbox states are passed through; the presenter decides whether to proceed,
            // ask for a friend or complain about the terms.
            mPresenter.onClickDonate((goodAgreeToTermsCb as AppCompatCheckBox).isChecked, (goodFriendsCb as AppCompatCheckBox).isChecked)
        }

        (goodAgreeAgreeToTermsTv as TextView).setOnClickListener {
            mPresenter.onClickTerms()
        }

        (goodAgreeToTermsCb as AppCompatCheckBox).setOnCheckedChangeListener { _, checked ->
            if(checked) {
                // Checking the terms box retries the donation at once with the current friend
                // choice. Unchecking it does nothing.
                mPresenter.onClickDonate(checked, (goodFriendsCb as AppCompatCheckBox).isChecked)
            }
        }
    }

    /**
     * Empty because the presenter comes from the lazy property.
     */
    override fun setPresenter() {}

    override fun displayLoading(loading: Boolean) {
        // Swipe is enabled only while loading, so the user can never pull to refresh once loading
        // ends.
        goodSwipeRefresh.isRefreshing = loading
        goodSwipeRefresh.isEnabled = loading
    }

    override fun displayError(msg: String?) {
        // A null message falls back to the generic error string.
        Toast.makeText(this, msg ?: getString(R.string.placeholder_error_label), Toast.LENGTH_LONG).show()
    }

    override fun displayItems(items: List<BannersHomeResponse>) {
        with(goodVp as BannerViewPager) {
            setItems(items, supportFragmentManager)
        }
    }

    /**
     * The presenter sends the total; it is shown as Brazilian real currency.
     */
    override fun displayPrice(price: Float) {
        (goodValueTv as TextView).text = price.formatCurrencyBRL()
    }

    @SuppressLint("SetTextI18n")
    override fun updateQuantity(quantity: String) {
        (goodQuantityTv as TextView).text = quantity
    }

    /**
     * A null friend means the donation is not for a friend.
     */
    override fun openGoodResumeActivity(quantity: Int, price: Float, friend: FriendModel?) {
        startActivity(createResumeActivityFromGoodApcapIntent(quantity, price, friend))
    }

    override fun displayTermsAndConditions() {
        startActivity(createTermActivity(GoodApcapActivity@this, "termos_apcapdobem"))
    }

    override fun openSelectFriendActivity() {
        // The same request code is checked in onActivityResult to recognise the friend-picker
        // result.
        startActivityForResult(createFriendsActivityIntent(GoodApcapActivity@this, true), 1237)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results and other request codes are ignored, so the presenter keeps its
        // previous friend state.
        if(requestCode == 1237 && resultCode == Activity.RESULT_OK) {
            mPresenter.onFriendSelected(data?.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_FRIEND") as FriendModel)
        }
    }
}
