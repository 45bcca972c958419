/*
 * Shows prepaid card records in a RecyclerView as the view half of a presenter pairing. The
 * presenter is built lazily and attached to this fragment on first access, and onDestroy detaches
 * it. Results come back through displayItems, which replaces the adapter's list. Errors either
 * show a toast or ask the host activity for a snack bar whose action reloads the list. The host
 * must be given through attachActivity before list errors can appear.
 */
package br.com.telvazo.apcap.ui.extract.prepaycard_extract_fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.PrePaidCardResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.extract.ExtractFragmentInterface
import br.com.telvazo.apcap.utils.extensions.setup

class PrepayExtractFragment : BaseFragment(), PrepayApcapContract.View,
    ExtractFragmentInterface.Fragment {

    /**
     * If loadItems is never called, the detachView call in onDestroy is what first creates and
     * attaches the presenter.
     */
    private val mPresenter: PrepayApcapContract.Presenter by lazy {
        PrepayApcapPresenter().apply { attachView(this@PrepayExtractFragment) }
    }

    private var rootView: View? = null
    private var mAdapter: PrepayApcapAdapter? = null
    private var mActivity : ExtractFragmentInterface.Activity? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_extract, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecyclerView()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun loadItems() = mPresenter.loadItems()

    override fun attachActivity(activity: ExtractFragmentInterface.Activity) {
        mActivity = activity
    }

    private fun setRecyclerView() {
        // Throws NullPointerException when the fragment has no activity; the adapter takes the
        // activity as its context.
        mAdapter = PrepayApcapAdapter(this.activity ?: throw NullPointerException())
        // Runs only after onCreateView has inflated rootView, so the list is found inside this
        // fragment's own layout.
        rootView?.findViewById<RecyclerView>(R.id.fragmentExtractRv)?.setup(mAdapter ?: return)
    }

    override fun displayItems(items: List<PrePaidCardResponse>) {
        // Assigning replaces the whole list; items delivered before onViewCreated are dropped
        // because mAdapter is still null.
        mAdapter?.mPrepayList = items
    }

    override fun displayError(msg: String?) {
        // A null message falls back to the placeholder error string.
        Toast.makeText(
            requireActivity(),
            msg ?: getString(R.string.placeholder_error_label),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun displayListError() {
        // Does nothing until attachActivity has been called; the snack bar's action runs loadItems
        // again.
        mActivity?.displaySnack { loadItems() }
    }

    override fun displayLoading(loading: Boolean) {
        rootView?.findViewById<SwipeRefreshLayout>(R.id.fragmentExtractSwipeRefresh)?.isRefreshing = loading
        rootView?.findViewById<SwipeRefreshLayout>(R.id.fragmentExtractSwipeRefresh)?.isEnabled = loading
    }

    override fun setPresenter() {

    }
}

fun createPrepayFragment(): PrepayExtractFragment =
    PrepayExtractFragment()
