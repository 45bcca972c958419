/*
 * Shows a list of bought blue-zone items in a swipe-refresh recycler view, driven by a
 * BoughtBlueZonePresenter that calls back into the View methods. The presenter is created and
 * attached on first use, and detached again in onDestroy. onViewCreated builds the adapter first
 * and then starts the load. The hosting activity can register itself through attachActivity and
 * start a reload through loadItems.
 */
package br.com.telvazo.apcap.ui.extract.bluezoneextract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.BoughtBlueZoneResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.extract.ExtractFragmentInterface
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.fragment_extract.view.*

class UsedBlueZoneFragment : BaseFragment(),
    BoughtBlueZoneContract.View,
    ExtractFragmentInterface.Fragment {

    // Built lazily, so the view is attached before the first call reaches the presenter, whether
    // that call comes from onViewCreated or from an earlier loadItems.
    private val mPresenter: BoughtBlueZoneContract.Presenter by lazy {
        val presenter = BoughtBlueZonePresenter()
        presenter.attachView(this)
        presenter
    }

    private lateinit var mAdapter: BoughtBlueZoneAdapter

    private lateinit var rootView: View
    private var mActivity: ExtractFragmentInterface.Activity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_extract, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter has to exist before loading starts: displayItems writes to the lateinit
        // mAdapter, which would throw if it were still unset.
        setRecycleView()

        mPresenter.loadItems()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun setPresenter() {
    }

    override fun loadItems() {
        mPresenter.loadItems()
    }

    override fun attachActivity(activity: ExtractFragmentInterface.Activity) {
        mActivity = activity
    }

    private fun setRecycleView() {
        mAdapter = BoughtBlueZoneAdapter(activity!!)
        rootView.fragmentExtractRv.setup(mAdapter)
    }

    override fun displayItems(items: List<BoughtBlueZoneResponse>) {
        mAdapter.mInsuranceList = items
    }

    override fun displayError(msg: String?) {
        val message = msg ?: getString(R.string.placeholder_error_label)
        Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
    }

    override fun displayListError() {
        // mActivity stays null until attachActivity runs, and then a list error shows nothing;
        // otherwise the snackbar action reruns loadItems.
        mActivity?.displaySnack { loadItems() }
    }

    override fun displayLoading(loading: Boolean) {
        rootView.fragmentExtractSwipeRefresh.isRefreshing = loading
        rootView.fragmentExtractSwipeRefresh.isEnabled = loading
    }
}
