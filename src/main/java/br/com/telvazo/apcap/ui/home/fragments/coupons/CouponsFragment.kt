/*
 * Shows a paged, searchable list of coupons for one product taken from the fragment arguments, and
 * acts as the view side of a presenter pair. The presenter is created and attached in onStart and
 * detached in onStop. The first page is requested once, when the fragment is first reported
 * visible, and the request waits until a presenter exists. Pull-to-refresh, search, the error
 * snackbar and the endless scroll listener all ask the presenter for a page. Results come back
 * through displayItems, displayLoading and openCouponDetail, and SessionVariables flags can make
 * displayItems open one coupon's detail on its own.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.common.EndlessRecyclerViewScrollListener
import br.com.telvazo.apcap.ui.couponsdetail.createNewCouponDetailIntent
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.utils.SessionVariables
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.snack
import kotlinx.android.synthetic.main.fragment_coupons.view.*

class CouponsFragment : BaseFragment(), CouponsContract.View {

    // Variables
    private var mPresenter: CouponsContract.Presenter? = null
    private lateinit var mAdapter: CouponsAdapter
    private lateinit var mEndlessScrollListener: EndlessRecyclerViewScrollListener
    private lateinit var rootView: View

    // Makes loadData request the first page only once per fragment instance, however many times
    // visibility is reported.
    private var hasLoadedData: Boolean = false


    // Reads the product stored under the same key by createCouponsFragment, and falls back to an
    // empty string when the arguments or the key are absent.
    private fun getProduct() = arguments?.getString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT") ?: ""

    // LIFECYCLE
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_coupons, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup
        setRecyclerView()
        // Must run after setRecyclerView, because the endless listener reads the RecyclerView's
        // layout manager and the adapter created there.
        setListeners()
    }

    override fun onStart() {
        super.onStart()
        // Each start builds a new presenter instead of reattaching the previous one, and onStop
        // detaches whichever one is current.
        setPresenter()
    }

    override fun onStop() {
        super.onStop()

        // Unbind view from presenter
        mPresenter?.detachView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(true)
        if (isVisibleToUser) loadData()
    }

    fun loadData() {
        if (!hasLoadedData) {
            hasLoadedData = true
            tryToLoad()
        }
    }

    // Retries every second until the presenter has been attached
    private fun tryToLoad() {
        if (mPresenter != null) {
            mPresenter?.loadData(1, getProduct())
        } else {
            Handler().postDelayed({
                tryToLoad()
            }, 1000)
        }
    }

    // SETUPS
    private fun setListeners() {
        // Endless scroll listener
        setEndlessScrollListener()

        // Swipe to refresh listener
        rootView.couponsSwipeRefresh.setOnRefreshListener {
            // Clears the endless listener's paging state along with reloading page 1, so later
            // scrolling pages on from the fresh list.
            mEndlessScrollListener.resetState()
            mPresenter?.loadData(1, getProduct())
        }

        // Scroll up listener
        rootView.couponsRv.addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
            override fun scrolled(dx: Int, dy: Int) {
                // dy is the delta of a single scroll event, so the button is shown only when one
                // event moves more than 1500 downward, and is hidden on any smaller or upward
                // move.
                rootView.couponsUpBtn.setVisible(dy > 1500)
            }
        }))
        rootView.couponsUpBtn.setOnClickListener { resetScrollListener() }
    }

    private fun resetScrollListener() {
        rootView.couponsRv.scrollToPosition(0)

        // Remove scroll up listener
        rootView.couponsRv.clearOnScrollListeners()
        rootView.couponsRv.addOnScrollListener(mEndlessScrollListener)

        // Reset scroll up listener
        rootView.couponsRv.addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
            override fun scrolled(dx: Int, dy: Int) {
                rootView.couponsUpBtn.setVisible(dy > 1500)
            }
        }))
    }

    private fun setRecyclerView() {


        // Setup
        mAdapter = CouponsAdapter(activity!!, object : CouponsAdapter.ItemListener {
            override fun onItemSearch(text: String?) {
                // A search (or date) starts a new list, as the swipe to refresh does.
                mEndlessScrollListener.resetState()
                mPresenter?.updateSearchResult(text, INITIAL_PAGE, getProduct())
                hideSoftKeyboard()
            }

            override fun onItemClicked(item: CouponResponse) {
                mPresenter?.onItemClicked(item, getProduct())
            }
        })
        mAdapter.alwaysShowHeader(true)


        rootView.couponsRv.isNestedScrollingEnabled = false
        rootView.couponsRv.setup(mAdapter)
    }

    private fun setEndlessScrollListener() {
        // The cast assumes that setup in setRecyclerView gave the RecyclerView a
        // LinearLayoutManager.
        mEndlessScrollListener = object : EndlessRecyclerViewScrollListener(rootView.couponsRv.layoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                // Handle next page page
                if (mPresenter != null && mPresenter!!.hasMorePages(page + 1)) {
                    mPresenter?.loadData(page + 1, getProduct())
                }
            }
        }
        mEndlessScrollListener.setAdapter(mAdapter)
        rootView.couponsRv.addOnScrollListener(mEndlessScrollListener)
    }

    // METHODS
    override fun displayListError() {
        rootView.coordinatorLayout.snack(getString(R.string.snack_error_msg), getString(R.string.snack_error_try_again_msg), {
            // The snackbar's retry action reloads from page 1, not from the page that failed.
            mPresenter?.loadData(1, getProduct())
        }, false)
    }

    override fun displayLoading(loading: Boolean) {
        rootView.couponsSwipeRefresh.isRefreshing = loading
        // Pull-to-refresh stays enabled whether or not a load is running.
        rootView.couponsSwipeRefresh.isEnabled = true
    }

    override fun displayItems(items: List<CouponResponse>) {

        // Auto-open happens only for the product named in SessionVariables.openProduct, and
        // openFirstCoupon is checked before openFirstFinishedCoupon. A flag is cleared only once a
        // matching coupon is found, so a list without one leaves the flag set for the next list
        // that arrives.
        if(getProduct() == SessionVariables.openProduct){
            if(SessionVariables.openFirstCoupon) {
                // Coupons whose promocao is null fail both tests and are never auto-opened. For
                // flags [true, false], this picks the second item.
                val coupon: CouponResponse? = items.firstOrNull { item -> item.promocao?.finalizada == false }

                if(coupon != null) {
                    SessionVariables.openFirstCoupon = false
                    openCouponDetail(coupon, getProduct())
                }

            } else if(SessionVariables.openFirstFinishedCoupon) {
                val coupon: CouponResponse? = items.firstOrNull { item -> item.promocao?.finalizada == true }

                if(coupon != null) {
                    SessionVariables.openFirstFinishedCoupon = false
                    openCouponDetail(coupon, getProduct())
                }
            }
        }

        // The list is still given to the adapter after a detail screen has been started.
        mAdapter.mList = items
    }

    override fun openCouponDetail(coupon: CouponResponse, product: String) {
        // Only an idTituloPromocao of exactly -1 shows the wait dialog instead of the detail; null
        // counts as openable.
        if (coupon.idTituloPromocao == null || coupon.idTituloPromocao != -1) {
            if (context != null) startActivity(createNewCouponDetailIntent(context!!, coupon, product))
        } else {
            GenericDialog(activity!!, getString(R.string.coupon_wait),
                    getString(R.string.coupon_wait_subtitle)).show()
        }
    }


    override fun displayError(msg: String?) {
    }

    override fun setPresenter() {
        mPresenter = CouponsPresenter()
        mPresenter?.attachView(this)
    }
}
