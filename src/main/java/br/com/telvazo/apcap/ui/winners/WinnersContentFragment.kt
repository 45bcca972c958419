/*
 * Shows a searchable, paged list of winner results for one product, driven by a presenter that
 * this fragment creates in onViewCreated. Loading starts the first time the fragment is reported
 * visible, retries every second until the presenter exists, and runs only once per instance. Later
 * pages come from the endless scroll listener, and pull-to-refresh reloads page 1. The presenter
 * answers through displayItems, displayError and displayLoading. displayItems may also open the
 * detail screen for the first item once, when session variables point at this product.
 */
package br.com.telvazo.apcap.ui.winners

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.ResultValue
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.common.EndlessRecyclerViewScrollListener
import br.com.telvazo.apcap.ui.winnersdetail.createWinnersDetailActivity
import br.com.telvazo.apcap.utils.SessionVariables
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.fragment_winners_content.view.*

class WinnersContentFragment: BaseFragment(), WinnersContentContract.View {
    companion object {
        private const val PRODUCT_EXTRA = "productExtra"

        /**
         * Stores the product in the arguments bundle, where mProduct reads it back.
         */
        fun createWinnersContentFragment(mProduct: String): WinnersContentFragment {
            val frag = WinnersContentFragment()
            val args =  Bundle()
            args.putString(WinnersContentFragment.PRODUCT_EXTRA, mProduct)
            frag.arguments = args
            return frag
        }
    }

    private var hasLoadedData = false

    // Read on first access; yields an empty string when there are no arguments or no value under
    // the key.
    private val mProduct: String by lazy {
        arguments?.getString(PRODUCT_EXTRA) ?: ""
    }

    private lateinit var mPresenter: WinnersContentContract.Presenter

    private lateinit var mView: View
    private lateinit var mAdapter: WinnersContentAdapter
    private lateinit var mEndlessScrollListener: EndlessRecyclerViewScrollListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_winners_content, container, false)
        return mView
    }

    // Always passes true to super, whatever the argument; the flag only decides whether loadData
    // runs.
    override fun setUserVisibleHint(userVisibleHint: Boolean) {
        super.setUserVisibleHint(true)
        if (userVisibleHint) {
            loadData()
        }
    }

    // The flag is set before tryToLoad, so repeated visibility calls never queue a second first
    // load; later reloads come only from refresh, search or paging.
    fun loadData() {
        if (!hasLoadedData) {
            hasLoadedData = true
            tryToLoad()
        }
    }

    // The presenter is created in onViewCreated; retry until it exists.
    private fun tryToLoad() {
        if (::mPresenter.isInitialized) {
            mPresenter.loadCoupons(1)
        } else {
            // Posts to the looper of the calling thread and keeps retrying every 1000 ms with no
            // limit until the presenter is initialized.
            Handler().postDelayed({ tryToLoad() }, 1000L)
        }
    }

    // Order matters: setupListeners hands mAdapter to the endless listener, so it must run after
    // setupRecyclerView; listeners call mPresenter, so setPresenter comes first.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter()
        setupRecyclerView()
        setupListeners()
    }

    private fun setupRecyclerView() {
        val listener = object : WinnersContentAdapter.WinnersItemListener {
            override fun onItemClicked(item: ResultValue) {
                val context = context

                if (context != null) {
                    startActivity(createWinnersDetailActivity(context, item))
                }
            }

            // isDaily is ignored; every search restarts from page 1.
            override fun onSearch(text: String, isDaily: Boolean) {
                mPresenter.updateSearchResult(text, 1)
                hideSoftKeyboard()
            }
        }
        // Throws if the fragment is not attached to an activity.
        mAdapter = WinnersContentAdapter(activity!!, listener)
        mAdapter.alwaysShowHeader(true)
        mView.winnersContentRv.isNestedScrollingEnabled = false
        mView.winnersContentRv.setup(mAdapter)
    }

    private fun setupListeners() {
        setEndlessScrollListener()
        mView.winnersContentRv.addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener{
            override fun scrolled(x: Int, y: Int) {
                // The up button shows only while the y value passed by SimpleScrollListener is
                // above 1500.
                mView.winnersContentUpBtn.setVisible(y > 1500)
            }
        }))
        mView.winnersContentUpBtn.setOnClickListener {
            resetScrollListener()
        }
        mView.winnersContentSr.setOnRefreshListener {
            mPresenter.loadCoupons(1)
        }
    }

    // Runs when the up button is tapped: it jumps to the first item and rebuilds the listener set.
    private fun resetScrollListener(){
        mView.winnersContentRv.scrollToPosition(0)
        // This removes every scroll listener, including the endless one. Both the endless and the
        // up-button listeners are added back.
        mView.winnersContentRv.clearOnScrollListeners()
        mView.winnersContentRv.addOnScrollListener(mEndlessScrollListener)
        mView.winnersContentRv.addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener{
            override fun scrolled(x: Int, y: Int) {
                mView.winnersContentUpBtn.setVisible(y > 1500)
            }
        }))
    }

    private fun setEndlessScrollListener() {
        // Throws ClassCastException if the list's layout manager is not a LinearLayoutManager.
        val linearLayout = mView.winnersContentRv.layoutManager as LinearLayoutManager
        mEndlessScrollListener = object : EndlessRecyclerViewScrollListener(linearLayout) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                // For example, when the listener reports page 1, page 2 is requested only if
                // hasMorePages(2) is true.
                if (mPresenter.hasMorePages(page + 1)) {
                    mPresenter.loadCoupons(page + 1)
                }
            }
        }
        mEndlessScrollListener.setAdapter(mAdapter)
        mView.winnersContentRv.addOnScrollListener(mEndlessScrollListener)
    }

    override fun displayItems(items: List<ResultValue>) {
        // Replaces the adapter's whole list with what the presenter sends.
        mAdapter.mList = items
        // One-shot: the flag is cleared before the activity starts, so later results never reopen
        // it, and it acts only in the fragment whose product matches.
        if (SessionVariables.openResult && mProduct == SessionVariables.openProduct) {
            SessionVariables.openResult = false
            if (context != null && items.firstOrNull() != null) {
                startActivity(if (context != null) createWinnersDetailActivity(context!!, items.first()) else null)
            }
        }
    }

    override fun displayError(msg: String?) {
        if (activity != null) {
            // Uses the placeholder error string when msg is null.
            Toast.makeText(activity, msg ?: (activity as Context).getString(R.string.placeholder_error_label),
                    Toast.LENGTH_LONG).show()
        }
    }

    override fun displayLoading(loading: Boolean) {
        // The swipe-refresh spinner mirrors the presenter's loading state.
        mView.winnersContentSr.isRefreshing = loading
    }

    override fun setPresenter() {
        // A new presenter is created and attached each time the view is created.
        mPresenter = WinnersContentPresenter(mProduct)
        mPresenter.attachView(this)
    }

}
