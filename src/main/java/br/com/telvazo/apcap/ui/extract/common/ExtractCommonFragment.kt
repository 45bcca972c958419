/*
 * Shows one product's extract as a list in a swipe-refresh layout while a presenter fetches the
 * data. The presenter is built lazily from the product id in the arguments and attaches this
 * fragment as its view. Calls to loadItems go to the presenter, which answers through
 * displayLoading, displayItems or displayListError. The host activity, passed in through
 * attachActivity, shows the retry snack.
 */
package br.com.telvazo.apcap.ui.extract.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.CommomExtractResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.extract.ExtractFragmentInterface
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.fragment_extract.view.*

class ExtractCommonFragment : BaseFragment(), ExtractCommonContract.View, ExtractFragmentInterface.Fragment {

    // The presenter is created on first use, so the arguments must already hold the product id, as
    // set by createExtractCommonFragment.
    private val mPresenter: ExtractCommonContract.Presenter by lazy {
        val product: String = arguments!!.getString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID")
        ExtractCommonPresenter(product).apply { attachView(this@ExtractCommonFragment) }
    }
    private var mAdapter: ExtractCommonAdapter? = null
    private var mActivity: ExtractFragmentInterface.Activity? = null
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_extract, container, false).apply { this@ExtractCommonFragment.rootView = this }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecycleView()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun loadItems() {
        mPresenter.loadItems()
    }

    override fun attachActivity(activity: ExtractFragmentInterface.Activity) {
        mActivity = activity
    }

    override fun setPresenter() {}

    private fun setRecycleView() {
        val productId: String = arguments!!.getString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID")
        val isPrePaid = arguments!!.getBoolean("br.com.ideamaker.apcapsp.EXTRA_IS_PRE_PAID")
        mAdapter = ExtractCommonAdapter(activity!!, productId, isPrePaid)
        mAdapter?.let { rootView?.fragmentExtractRv?.setup(it) }
    }

    override fun displayItems(items: List<CommomExtractResponse>) {
        // Before setRecycleView runs, the adapter is null and the items are dropped.
        mAdapter?.items = items
    }

    override fun displayListError() {
        // With no activity attached, nothing is shown; the snack action retries by calling
        // loadItems again.
        mActivity?.displaySnack { loadItems() }
    }

    override fun displayError(msg: String?) {}

    override fun displayLoading(loading: Boolean) {
        rootView?.fragmentExtractSwipeRefresh?.let {
            it.isRefreshing = loading
            // Pull-to-refresh is enabled only while loading, so an idle list cannot be refreshed
            // by the gesture.
            it.isEnabled = loading
        }
    }
}
