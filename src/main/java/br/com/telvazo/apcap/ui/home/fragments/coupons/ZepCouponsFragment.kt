/*
 * Shows a paged, searchable list of coupons for one product, with swipe to refresh, endless
 * scrolling and a back-to-top button. A new CouponsPresenter is attached on each onStart and
 * detached on onStop, and this fragment implements the view side of the coupons contract. The
 * first load waits until the fragment is visible to the user and retries each second until a
 * presenter exists. Any restart from page 1 must also reset the endless scroll listener so that
 * its page count starts over.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import android.os.Bundle
import android.os.Handler
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.common.EndlessRecyclerViewScrollListener
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.zepstart.createZepStartActivityIntent
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.snack

fun createZepCouponsFragment(product: String) = ZepCouponsFragment().apply {
    // The lazy product property reads this same key back, so the two strings must stay identical.
    arguments = Bundle().apply { putString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT", product) }
}

class ZepCouponsFragment : BaseFragment(), CouponsContract.View {

    /**
     * Missing arguments or a missing key give an empty product string.
     */
    private val product: String by lazy { arguments?.getString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT") ?: "" }

    private lateinit var rootView: View
    private var mPresenter: CouponsContract.Presenter? = null
    private lateinit var mAdapter: ZepCouponsAdapter
    /**
     * This is never set back to false, so later visibility changes do not reload. Only refresh,
     * search and the error retry fetch page 1 again.
     */
    private var hasLoadedData = false
    private lateinit var mEndlessScrollListener: EndlessRecyclerViewScrollListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_coupons, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecyclerView()
        setListeners()
    }

    override fun onStart() {
        super.onStart()
        // A fresh presenter is created on every start instead of reusing the one detached in
        // onStop.
        setPresenter()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.detachView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The super call always receives true. Only the real argument decides whether a load
        // starts.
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
        if (mPresenter != null) mPresenter!!.loadData(1, product)
        else Handler().postDelayed({ tryToLoad() }, 1000)
    }

    private fun setListeners() {
        setEndlessScrollListener()
        rootView.findViewById<SwipeRefreshLayout>(R.id.couponsSwipeRefresh).setOnRefreshListener {
            // The reset comes before the page 1 request so that later onLoadMore calls count pages
            // from the start again.
            mEndlessScrollListener.resetState()
            mPresenter?.loadData(1, product)
        }

        rootView.findViewById<RecyclerView>(R.id.couponsRv)
                .addOnScrollListener(SimpleScrollListener( object: SimpleScrollListener.OnScrollListener {
                    override fun scrolled(x: Int, y: Int) {
                        // The up button is visible only while the reported y is above 1500.
                        rootView.findViewById<FloatingActionButton>(R.id.couponsUpBtn).setVisible(y > 1500)
                    }
                }))

        rootView.findViewById<FloatingActionButton>(R.id.couponsUpBtn).setOnClickListener {
            resetScrollListener()
        }
    }

    /**
     * Scrolls to the top first, then swaps in fresh listeners, because clearing removes every
     * scroll listener on the list.
     */
    private fun resetScrollListener() {
        rootView.findViewById<RecyclerView>(R.id.couponsRv).scrollToPosition(0)
        // This also removes mEndlessScrollListener, so it is added back below together with the
        // button-visibility listener.
        rootView.findViewById<RecyclerView>(R.id.couponsRv).clearOnScrollListeners()
        rootView.findViewById<RecyclerView>(R.id.couponsRv).addOnScrollListener(mEndlessScrollListener)
        rootView.findViewById<RecyclerView>(R.id.couponsRv)
                .addOnScrollListener(SimpleScrollListener( object: SimpleScrollListener.OnScrollListener {
                    override fun scrolled(x: Int, y: Int) {
                        rootView.findViewById<FloatingActionButton>(R.id.couponsUpBtn).setVisible(y > 1500)
                    }
                }))
    }

    private fun setRecyclerView() {
        // activity!! needs the fragment to be attached. This runs from onViewCreated, where it is.
        mAdapter = ZepCouponsAdapter(activity!!, object : ZepCouponsAdapter.ItemListener {
            override fun onItemClicked(item: CouponResponse) {
                mPresenter?.onItemClicked(item, product)
            }

            override fun onItemSearch(text: String?) {
                // A search (or date) starts a new list, as the swipe to refresh does.
                mEndlessScrollListener.resetState()
                mPresenter?.updateSearchResult(text, INITIAL_PAGE, product)
            }

        })
        mAdapter.alwaysShowHeader(true)
        // Nested scrolling is turned off for this list.
        rootView.findViewById<RecyclerView>(R.id.couponsRv).isNestedScrollingEnabled = false
        rootView.findViewById<RecyclerView>(R.id.couponsRv).setup(mAdapter)
    }

    /**
     * This must run after setRecyclerView, because it uses mAdapter and the layout manager
     * installed by setup. onViewCreated keeps that order. The cast fails if the layout manager is
     * not a LinearLayoutManager.
     */
    private fun setEndlessScrollListener() {
        val layoutManager =
                rootView.findViewById<RecyclerView>(R.id.couponsRv).layoutManager as LinearLayoutManager
        mEndlessScrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                if (mPresenter != null) {
                    // The listener passes the page already loaded. For example, page 1 leads to
                    // hasMorePages(2), and only if that is true to loadData(2). Nothing is
                    // requested while no presenter exists.
                    if (mPresenter!!.hasMorePages(page + 1)) {
                        mPresenter?.loadData(page + 1, product)
                    }
                }
            }
        }
        mEndlessScrollListener.setAdapter(mAdapter)
        rootView.findViewById<RecyclerView>(R.id.couponsRv).addOnScrollListener(mEndlessScrollListener)
    }

    override fun displayListError() {
        // The snackbar's retry action reloads from page 1 but leaves the endless scroll listener's
        // state as it is.
        rootView.findViewById<CoordinatorLayout>(R.id.coordinatorLayout).
                snack(getString(R.string.snack_error_msg), getString(R.string.snack_error_try_again_msg),
                        {mPresenter?.loadData(1, product)})
    }

    override fun displayError(msg: String?) {}

    override fun displayLoading(loading: Boolean) {
        rootView.findViewById<SwipeRefreshLayout>(R.id.couponsSwipeRefresh).isRefreshing = loading
        // The swipe gesture is enabled again on every loading change, whether loading starts or
        // stops.
        rootView.findViewById<SwipeRefreshLayout>(R.id.couponsSwipeRefresh).isEnabled = true
    }

    override fun displayItems(items: List<CouponResponse>) {
        // The whole list is replaced, not appended to, so each call must carry every item that
        // should be shown.
        mAdapter.mList = items
    }

    override fun openCouponDetail(coupon: CouponResponse, product: String) {
        // An id of -1 marks a coupon that is still being processed, so a wait dialog appears
        // instead of navigation. A coupon already viewed opens nothing.
        if (coupon.idTituloPromocao != -1) {
            if (!coupon.visualizado) {
                context?.let {
                    startActivity(it.createZepStartActivityIntent(coupon.idTituloPromocao))
                }
            }
        }
        else {
            // The wording depends on the build flavor flag: one message for coupons, the other for
            // certificates.
            val message = if (Constants.FLAVORS_APCAP) "Aguarde, estamos processando o seu cupom. É rapidinho :)"
                                        else "Aguarde, estamos processando o seu certificado. É rapidinho :)"
            GenericDialog(activity!!, getString(R.string.coupon_wait), message).show()
        }
    }

    override fun setPresenter() {
        mPresenter = CouponsPresenter()
        mPresenter?.attachView(this)
    }
}
