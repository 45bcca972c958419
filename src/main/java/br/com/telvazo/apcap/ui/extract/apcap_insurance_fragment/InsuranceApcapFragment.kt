/*
 * Hosts the insurance extract list by inflating the layout, building the adapter and RecyclerView,
 * and letting a lazily created presenter fetch data and push it back through the display methods.
 * Loading starts only when loadItems is called. A failed load asks the attached activity to show a
 * snack whose action reloads. Tapping a card that has a ticket number opens the insurance details
 * screen.
 */
package br.com.telvazo.apcap.ui.extract.apcap_insurance_fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.InsuranceExtractResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.extract.ExtractFragmentInterface
import br.com.telvazo.apcap.ui.extract.insurance_info.createExtracInsuranceInfo
import br.com.telvazo.apcap.utils.extensions.setup

fun createInsuranceFragment(): InsuranceApcapFragment = InsuranceApcapFragment()

class InsuranceApcapFragment : BaseFragment(), InsuranceApcapContract.View, ExtractFragmentInterface.Fragment {

    private var rootView: View? = null
    private var mActivity: ExtractFragmentInterface.Activity? = null
    private var mAdapter: InsuranceApcapAdapter? = null
    // Created and attached to this fragment on first use, and onDestroy detaches it, which also
    // cancels pending loads.
    private val mPresenter: InsuranceApcapContract.Presenter by lazy {
        InsuranceApcapPresenter().apply {
            attachView(this@InsuranceApcapFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View?  {
        rootView = inflater.inflate(R.layout.fragment_extract, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after onCreateView has set rootView, since the RecyclerView is looked up inside
        // it.
        setRecycleView()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun loadItems() {
        mPresenter.loadItems()
    }

    private fun setRecycleView() {
        mAdapter = InsuranceApcapAdapter(activity ?: throw NullPointerException(), object : InsuranceApcapAdapter.OnItemClickListener {
            override fun onItemClicked(insurance: InsuranceExtractResponse) {
                // Entries with no ticket number open nothing.
                insurance.numeroBilhete?.let {
                    startActivity(context?.let { currentContext -> currentContext.createExtracInsuranceInfo(it) })
                }
            }
        })

        // If the layout has no fragmentExtractRv, the adapter is built but never attached.
        mAdapter?.let {
            rootView?.findViewById<RecyclerView>(R.id.fragmentExtractRv)?.apply {
                setup(it)
            }
        }
    }

    override fun displayItems(items: List<InsuranceExtractResponse>) {
        mAdapter?.mInsuranceList = items
    }

    override fun displayError(msg: String?) {
        Toast.makeText(requireActivity(), msg ?: getString(R.string.placeholder_error_label), Toast.LENGTH_SHORT).show()
    }

    override fun displayListError() {
        // Without an attached activity, no error is shown and no retry is offered.
        mActivity?.displaySnack{
            loadItems()
        }
    }

    override fun displayLoading(isLoading: Boolean) {
        // Before onCreateView, or if the layout lacks the view, both calls do nothing.
        rootView?.findViewById<SwipeRefreshLayout>(R.id.fragmentExtractSwipeRefresh)?.isRefreshing = isLoading
        rootView?.findViewById<SwipeRefreshLayout>(R.id.fragmentExtractSwipeRefresh)?.isEnabled = isLoading
    }

    override fun setPresenter() {
    }

    override fun attachActivity(activity: ExtractFragmentInterface.Activity) {
        mActivity = activity
    }
}
