/*
 * Shows the offline coupons for one product and responds to user input. A factory function stores
 * the product id in the fragment arguments. On view creation, the fragment builds the presenter
 * from that id, wires the adapter and the scroll listeners, and then asks the presenter to load.
 * Search text and item clicks from the adapter go to the presenter. The presenter answers through
 * displayItems, displayCouponNotFound and openCouponDetail.
 */
package br.com.telvazo.apcap.ui.offlinecoupons

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.couponsdetail.createNewCouponDetailIntent
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.home.fragments.coupons.CouponsAdapter
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

/**
 * The product id is stored under the same literal key that setPresenter and openCouponDetail read
 * back, so the three strings must stay identical.
 */
fun createOfflineCouponFragment(product: String): OfflineCouponFragment {
    val fragment = OfflineCouponFragment()
    val bundle = Bundle()

    bundle.putString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID", product)
    fragment.arguments = bundle
    return fragment
}

class OfflineCouponFragment : BaseFragment(), OfflineCouponFragmentContract.View {

    private lateinit var presenter: OfflineCouponFragmentPresenter
    private lateinit var adapter: CouponsAdapter
    private lateinit var rootView: View

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_coupons, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setPresenter and setRecyclerView must both run before loadData, because loading calls
        // displayItems, which writes into the adapter.
        setPresenter()
        setRecyclerView()
        setListeners()

        // Pull-to-refresh is disabled, so the list changes only when the presenter calls
        // displayItems.
        rootView.findViewById<SwipeRefreshLayout>(R.id.couponsSwipeRefresh).isEnabled = false
        presenter.loadData()
    }

    private fun setListeners() {
        rootView.findViewById<RecyclerView>(R.id.couponsRv)
                .addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
                    override fun scrolled(dx: Int, dy: Int) {
                        // The up button is visible only while the dy passed by
                        // SimpleScrollListener is above 1500: a dy of 1501 shows it and 1500 hides
                        // it.
                        rootView.findViewById<FloatingActionButton>(R.id.couponsUpBtn).setVisible(dy > 1500)
                    }
                }))
        rootView.findViewById<FloatingActionButton>(R.id.couponsUpBtn).setOnClickListener { resetScrollListener() }
    }

    /**
     * Jumps to the top, drops every scroll listener on the list and adds a fresh
     * SimpleScrollListener, so the new listener starts without anything the old instance held.
     */
    private fun resetScrollListener() {
        rootView.findViewById<RecyclerView>(R.id.couponsRv).scrollToPosition(0)
        rootView.findViewById<RecyclerView>(R.id.couponsRv).clearOnScrollListeners()
        rootView.findViewById<RecyclerView>(R.id.couponsRv)
                .addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
                    override fun scrolled(dx: Int, dy: Int) {
                        rootView.findViewById<FloatingActionButton>(R.id.couponsUpBtn).setVisible(dy > 1500)
                    }
                }))
    }

    private fun setRecyclerView() {
        // activity!! throws if the fragment is not attached; the adapter's search and click
        // callbacks are forwarded to the presenter.
        adapter = CouponsAdapter(activity!!, object : CouponsAdapter.ItemListener {
            override fun onItemSearch(text: String?) {
                presenter.onSearch(text)
            }

            override fun onItemClicked(item: CouponResponse) {
                presenter.onClickCoupon(item)
            }

        })
        adapter.alwaysShowHeader(true)
        rootView.findViewById<RecyclerView>(R.id.couponsRv).isNestedScrollingEnabled = false
        rootView.findViewById<RecyclerView>(R.id.couponsRv).setup(adapter = adapter)
    }

    override fun displayItems(items: List<CouponResponse>) {
        adapter.mList = items
    }

    override fun displayCouponNotFound() {
        activity?.let { GenericDialog(it, getString(R.string.ops), getString(R.string.coupon_offline)).show() }
    }

    override fun openCouponDetail(coupon: CouponResponse) {
        // Nothing is shown once the fragment has no host activity.
        val hostActivity = activity ?: return

        // An id of -1 marks a coupon that is still being processed
        if(coupon.idTituloPromocao == -1 && !Constants.FLAVORS_APCAP){
            GenericDialog(hostActivity, getString(R.string.coupon_wait), "Aguarde, estamos processando o seu certificado. É rapidinho :)").show()
        }
        else{
            if (coupon.idTituloPromocao == -1) {
                GenericDialog(hostActivity, getString(R.string.coupon_wait), "Aguarde, estamos processando o seu cupom. É rapidinho :)").show()
            } else {
                context?.let {
                    // A missing product argument is passed on as an empty string.
                    startActivity(createNewCouponDetailIntent(it, coupon, arguments?.getString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID") ?: ""))
                }
            }
        }
    }

    override fun setPresenter() {
        // The product may be null if the fragment was created without the factory's arguments.
        presenter = OfflineCouponFragmentPresenter(arguments?.getString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID"))
        presenter.attachView(this)
    }
}
