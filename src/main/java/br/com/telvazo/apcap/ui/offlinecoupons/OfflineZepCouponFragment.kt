/*
 * Lists one product's coupons for the offline screen, with a header kept visible and item clicks
 * and search text forwarded to the presenter. onViewCreated creates the presenter from the product
 * id argument, builds the list and scroll listener, turns off pull-to-refresh and then calls
 * loadData. The presenter replies through displayItems or one of the dialog methods. A back-to-top
 * button appears only while the reported scroll value is above 1500.
 */
package br.com.telvazo.apcap.ui.offlinecoupons

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.home.fragments.coupons.ZepCouponsAdapter
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

import kotlinx.android.synthetic.main.fragment_coupons.view.*

class OfflineZepCouponFragment : BaseFragment(), OfflineCouponFragmentContract.View {

    private lateinit var rootView: View
    private lateinit var presenter: OfflineCouponFragmentPresenter
    private lateinit var adapter: ZepCouponsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_coupons, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist before loadData runs a few lines below.
        setPresenter()
        setRecyclerView()
        setListeners()
        (rootView.couponsSwipeRefresh as SwipeRefreshLayout).isEnabled = false
        presenter.loadData()
    }

    private fun setListeners() {
        rootView.couponsRv.addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
            override fun scrolled(x: Int, y: Int) {
                // Strictly greater than 1500: a value of 1501 shows the button and exactly 1500
                // hides it.
                rootView.couponsUpBtn.setVisible(y > 1500)
            }
        }))

        rootView.couponsUpBtn.setOnClickListener {
            resetScrollListener()
        }
    }

    // Jumps to the first item, then swaps in a fresh listener with the same 1500 rule.
    // clearOnScrollListeners also removes any other scroll listener on the list.
    private fun resetScrollListener() {
        rootView.couponsRv.scrollToPosition(0)
        rootView.couponsRv.clearOnScrollListeners()
        rootView.couponsRv.addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
            override fun scrolled(x: Int, y: Int) {
                rootView.couponsUpBtn.setVisible(y > 1500)
            }
        }))
    }

    private fun setRecyclerView() {
        // activity!! throws if this runs while the fragment has no activity.
        adapter = ZepCouponsAdapter(
                context = activity!!,
                itemListener = object : ZepCouponsAdapter.ItemListener {
                    override fun onItemClicked(item: CouponResponse) {
                        presenter.onClickCoupon(item)
                    }

                    override fun onItemSearch(text: String?) {
                        presenter.onSearch(text)
                    }

                })
        // The header stays shown even when the list is empty.
        adapter.alwaysShowHeader(true)
        rootView.couponsRv.setNestedScrollingEnabled(false)
        rootView.couponsRv.setup(adapter)
    }

    override fun displayItems(items: List<CouponResponse>) {
        // The presenter's list goes straight into the adapter's mList.
        adapter.mList = items
    }

    override fun displayCouponNotFound() {
        // Returns without a dialog when the fragment is no longer attached to an activity.
        val context = activity ?: return
        GenericDialog(context, getString(R.string.ops), getString(R.string.zep_offline)).show()
    }

    override fun openCouponDetail(coupon: CouponResponse) {
        // Shows the same "ops" dialog as displayCouponNotFound, not a detail screen.
        val context = activity ?: return
        GenericDialog(context, getString(R.string.ops), getString(R.string.zep_offline)).show()
    }

    override fun setPresenter() {
        // The product id is read from the arguments under this key. It is null when the key or the
        // arguments are missing.
        presenter = OfflineCouponFragmentPresenter(arguments?.getString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID"))
        presenter.attachView(this)
    }
}
