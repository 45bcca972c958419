/*
 * Shows one coupon's details in a RecyclerView, driven by a CouponDetailPresenter built from the
 * coupon passed in the launch Intent. Adapter clicks and the winner button are forwarded to the
 * presenter. The presenter answers through the View callbacks implemented here: listing data,
 * loading state, errors, and opening dialogs, the rules URL, the game web view or the home screen.
 * In the pick-draw flow, openPickDraw shows a dialog whose chosen indexes go back to the presenter
 * through finishPickingDraw.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.StringIndexModel
import br.com.telvazo.apcap.data.remote.models.response.CouponDetailsResponse
import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.dialogimage.ImageDialog
import br.com.telvazo.apcap.ui.dialogpickdraw.PickDrawDialog
import br.com.telvazo.apcap.ui.dialogwinner.WinnerDialog
import br.com.telvazo.apcap.ui.game_webview.createGameWebViewIntent
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.utils.SessionVariables
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary
import br.com.telvazo.apcap.utils.extensions.startActivityWithUrl
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import com.bumptech.glide.Glide
import org.jetbrains.anko.intentFor

class CouponDetailActivity : ExpirationBaseActivity(), CouponDetailContract.View {
    /**
     * Left empty because the presenter is created lazily below and attaches this view itself.
     */
    override fun setPresenter() {}

    /**
     * These extra keys must match the ones written by createNewCouponDetailIntent at the end of
     * this file; a missing coupon extra makes the cast fail when the value is first read.
     */
    private val coupon by lazy {
        intent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_COUPON") as CouponResponse
    }
    private val product by lazy {
        intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_PRODUCT")
    }
    internal val mPresenter: CouponDetailContract.Presenter by lazy {
        CouponDetailPresenter(coupon).apply { attachView(this@CouponDetailActivity) }
    }

    /**
     * The first access also installs the adapter in the list through setup, and in this code that
     * first access happens in displayItems. The adapter reads the coupon extra again rather than
     * reusing coupon. Each click is passed straight to the presenter, with Want Coupon mapped to
     * onClickNewCoupon and Reload mapped to loadCouponDetails.
     */
    private val mAdapter by lazy {
        val adapter = CouponDetailAdapter(this,
                intent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_COUPON") as CouponResponse,
                object : CouponDetailAdapter.OnClickListener {
                    override fun onClickRules() {
                        mPresenter.onClickRules()
                    }

                    override fun onClickWatchDraw() {
                        mPresenter.onClickWatchDraw()
                    }

                    override fun onClickImage(url: String?) {
                        mPresenter.onClickImage(url)
                    }

                    override fun onClickWantCoupon() {
                        mPresenter.onClickNewCoupon()
                    }

                    override fun onClickReload() {
                        mPresenter.loadCouponDetails()
                    }
                })
        findViewById<RecyclerView>(R.id.couponDetailRv).setup(adapter)
        adapter
    }

    /**
     * Both dialogs are built once and reused; the isShowing checks in the open methods stop
     * repeated presenter calls from stacking copies.
     */
    private val mNextPromotionDialog by lazy {
        GenericDialog(this, getString(R.string.coupon_detail_next_promotion), null, false, getString(R.string.acquire),
                onClickListener = object : GenericDialog.OnClickListener {
                    override fun okClicked() {
                        startActivity(createHomeIntent(openIndication = true))
                    }
                })
    }
    private val mPromotionNotReadyDialog by lazy {
        GenericDialog(this, getString(R.string.coupon_detail_no_dezens), null, false, getString(R.string.ok),
                onClickListener = object : GenericDialog.OnClickListener {
                    override fun okClicked() {
                        finish()
                    }
                })
    }

    /**
     * setContentView has to run before the helpers that look up views. loadCouponDetails runs
     * last, and it is also the first use of mPresenter, which creates the presenter and attaches
     * this view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupons_detail)
        setToolbar(getStringWithGlossary(R.string.coupon), true)
        setListeners()
        setupBottomAuthentication()
        mPresenter.loadCouponDetails()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun setListeners() {
        addScrollListener()
        findViewById<FloatingActionButton>(R.id.couponDetailUpBtn).setOnClickListener { resetScrollListener() }
        findViewById<LinearLayout>(R.id.couponDetailWinnerBtn).setOnClickListener { mPresenter.onClickWinner() }
    }

    private fun addScrollListener() {
        findViewById<RecyclerView>(R.id.couponDetailRv).addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
            override fun scrolled(x: Int, y: Int) {
                // Show the scroll-to-top button once the list is scrolled far enough
                findViewById<FloatingActionButton>(R.id.couponDetailUpBtn).setVisible(y > 1500)
            }
        }))
    }

    /**
     * After jumping to the top, every scroll listener is removed and a new SimpleScrollListener is
     * added, so whatever the old listener tracked starts over from the top.
     */
    private fun resetScrollListener() {
        findViewById<RecyclerView>(R.id.couponDetailRv).scrollToPosition(0)
        findViewById<RecyclerView>(R.id.couponDetailRv).clearOnScrollListeners()
        addScrollListener()
    }

    override fun displayWinner(display: Boolean) {
        findViewById<LinearLayout>(R.id.couponDetailWinnerBtn).setVisible(display)
    }

    /**
     * Only the first draw's date-time is shown. Its first five characters go to the date view and
     * the part after the first space goes to the hour view, so a value shaped like "dd/MM/yyyy
     * HH:mm" yields "dd/MM" and "HH:mm". With no draws both views are cleared, and a value shorter
     * than five characters throws.
     */
    override fun displayItems(coupon: CouponDetailsResponse) {
        mAdapter.mCouponDetail = coupon
        val date = coupon.sorteios?.firstOrNull()?.dataHoraSorteio
        findViewById<TextView>(R.id.couponDetailDateTv).text = date?.subSequence(0, 5)
        findViewById<TextView>(R.id.couponDetailHourTv).text = date?.split(" ")?.getOrNull(1) ?: ""
    }

    override fun displayError(msg: String?) {
        val message = msg ?: getString(R.string.placeholder_error_label)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The swipe layout is enabled only while loading, so the user cannot start a pull-to-refresh
     * gesture when nothing is loading.
     */
    override fun displayLoading(loading: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.couponDetailSrl).isRefreshing = loading
        findViewById<SwipeRefreshLayout>(R.id.couponDetailSrl).isEnabled = loading
    }

    override fun openWinnerDialog(url: String?, title: String?, body: String?) {
        WinnerDialog(this, url, title, body).show()
    }

    override fun openHomeWithIndication() {
        startActivity(createHomeIntent(openIndication = true))
    }

    override fun openRules(url: String) {
        startActivityWithUrl(url)
    }

    /**
     * The coupon JSON is carried through the dialog unchanged so the presenter receives it
     * together with the chosen indexes.
     */
    override fun openPickDraw(couponJson: String, luckNumbers: List<StringIndexModel>, draws: List<StringIndexModel>) {
        PickDrawDialog(this, luckNumbers, draws, object : PickDrawDialog.OnClickListener {
            override fun onFinish(luckNumberIndex: Int, drawIndex: Int) {
                mPresenter.finishPickingDraw(couponJson, luckNumberIndex, drawIndex)
            }
        }).show()
    }

    override fun openGameWebView(couponJson: String, winnersJson: String, luckNumberIndex: Int, drawIndex: Int) {
        startActivity(createGameWebViewIntent(couponJson, winnersJson, luckNumberIndex, drawIndex))
    }

    override fun openImageDialog(url: String) {
        ImageDialog(this, url).show()
    }

    override fun openNextPromotionDialog() {
        if (!mNextPromotionDialog.isShowing) mNextPromotionDialog.show()
    }

    override fun openPromotionNotReadyDialog() {
        if (!mPromotionNotReadyDialog.isShowing) mPromotionNotReadyDialog.show()
    }

    /**
     * Finds the product by the code from the Intent; with no match the icon URL is null. The
     * circle drawable is mutated before tinting so the filter does not alter other users of that
     * resource, and the same tinted instance is used as the background of all three containers.
     */
    private fun setupBottomAuthentication() {
        val productResponse = SessionVariables.products.firstOrNull {
            it.codigo == product
        }
        val iconUrl = productResponse?.icone
        Glide.with(this).load(iconUrl).into(findViewById<ImageView>(R.id.couponsDetailAuthenticationLogoIv))
        val accentColor = ContextCompat.getColor(this, R.color.colorAccentSecondary)
        val bgCircle = ContextCompat.getDrawable(this, R.drawable.bg_circle)
        bgCircle?.mutate()?.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY)
        findViewById<LinearLayout>(R.id.couponDetailDateContainerIconLl).background = bgCircle
        findViewById<LinearLayout>(R.id.couponDetailTimeContainerIconLl).background = bgCircle
        findViewById<LinearLayout>(R.id.couponDetailCouponNumberContainerLl).background = bgCircle
        findViewById<TextView>(R.id.couponsDetailAuthTv).text = coupon.autenticacao
        findViewById<TextView>(R.id.couponDetailTitleTv).text = getStringWithGlossary(R.string.coupon_number).toUpperCase()
        findViewById<TextView>(R.id.couponDetailTitleNumberTv).text = coupon.buildLuckNumberString(this)
    }
}

/**
 * Builds the launch Intent with the two extras this activity reads back.
 */
inline fun Context.createNewCouponDetailIntent(coupon: CouponResponse, product: String) =
        intentFor<CouponDetailActivity>("br.com.ideamaker.apcapsp.EXTRA_COUPON" to coupon,
                "br.com.ideamaker.apcapsp.EXTRA_PRODUCT" to product)

/**
 * Gives Java callers a plain static function with a distinct name that delegates to the extension
 * above.
 */
@JvmName("createNewCouponDetailIntentOf")
fun createNewCouponDetailIntent(context: Context, coupon: CouponResponse, product: String) =
        context.createNewCouponDetailIntent(coupon, product)
