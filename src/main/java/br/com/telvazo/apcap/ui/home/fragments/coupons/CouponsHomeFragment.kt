/*
 * Shows the user's coupons as one tab per product in a ViewPager, or an empty state with a button
 * back to home when no product has coupons. The view is driven by CouponsHomePresenter through
 * CouponsHomeContract. Each onStart builds and attaches a new presenter and asks it to load;
 * onStop detaches it. The presenter then calls back displayItems, displayNotLoaded, setupHeader or
 * the dialog and activity openers. Header visibility depends on state that both setupHeader and
 * displayNotLoaded write, so whichever of them runs last sets the final result.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.TabResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.offlinecoupons.createOfflineCouponsActivityIntent
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.ui.winners.createWinnersActivityIntent
import br.com.telvazo.apcap.utils.extensions.applyGlossary
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.autocom2018.utils.ViewPagerAdapter

import com.bumptech.glide.Glide

/**
 * mProduct is compared with each tab's produto in displayItems to choose the page that opens
 * first.
 */
class CouponsHomeFragment(private val mProduct: String? = null): BaseFragment(), CouponsHomeContract.View {

    private lateinit var mAdapter: ViewPagerAdapter
    private lateinit var mPresenter: CouponsHomeContract.Presenter
    /**
     * Set true only by setupHeader; the header shows only when this is true and
     * shouldShowNotLoaded is false.
     */
    private var mShowHeader = false

    /**
     * True while the presenter reports a nonzero count of unprocessed items; this hides the header
     * and shows the loader row.
     */
    private var shouldShowNotLoaded: Boolean = false

    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_coupons_home, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setViewPager()
        setupSeeWinners()
    }

    override fun onStart() {
        super.onStart()

        // A new presenter is needed on every start because onStop disposes the old one's
        // CompositeDisposable, and RxJava disposes anything added to a disposed
        // CompositeDisposable at once.
        setPresenter()

        mPresenter.loadData(Constants.getFlavorProduct())
        rootView.findViewById<LinearLayout>(R.id.couponsHomeFragmentParentLl).requestFocus()
    }

    override fun onStop() {
        super.onStop()

        mPresenter.detachView()
    }

    private fun setupSeeWinners(){
        // The winners row shows unless appConfig's tabGanhadores is true; a null flag counts as
        // false, so the row shows.
        rootView.findViewById<LinearLayout>(R.id.couponsSeeWinnersLl)
                .setVisible(!(PreferencesHelper.getInstance().appConfig?.tabGanhadores ?: false))

        rootView.findViewById<LinearLayout>(R.id.couponsSeeWinnersLl).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mPresenter.onWinnersClick()
            }
        })

    }

    private fun setViewPager() {
        // After this link, the tab strip takes its tabs and titles from whatever adapter the pager
        // holds, including the one displayItems sets later.
        rootView.findViewById<TabLayout>(R.id.couponsTab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.couponsVp))
    }

    override fun displayItems(items: List<TabResponse>) {
        // Stays null when no shown tab matches mProduct, and the pager then keeps its default
        // page.
        var position: Int? = null
        // A new adapter is built on each call, so earlier pages are replaced and not added to.
        mAdapter = ViewPagerAdapter(childFragmentManager)
        items.forEachIndexed { i, item ->
            if ((item.total ?: 0) > 0) {
                if (item.produto != "zepdasorte") {
                    mAdapter.addFrag(createCouponsFragment(item.produto), item.titulo!!)
                } else {
                    mAdapter.addFrag(createZepCouponsFragment(item.produto), item.titulo!!)
                }
            }
            // Uses the index of the page just added. Example: A(total 3), B(total 0), C(total 2,
            // matches mProduct) gives pages A and C, so position = 2 - 1 = 1.
            if (mProduct == item.produto && (item.total ?: 0) > 0) {
                position = mAdapter.count - 1
            }
        }

        requireView().findViewById<ViewPager>(R.id.couponsVp).adapter = mAdapter
        mAdapter.notifyDataSetChanged()

        // The empty state shows only when no tab had a positive total.
        requireView().findViewById<LinearLayout>(R.id.couponsSeeProductsLl).setVisible(mAdapter.count == 0)

        requireView().findViewById<TextView>(R.id.couponsSeeProductsTv).text = PreferencesHelper.getInstance().appConfig.glossario?.textoPlaceholder

        if (mAdapter.count == 0) {
            Glide
                    .with(this)
                    .load(if (Constants.FLAVORS_APCAP) R.drawable.ic_success_promo else "https://cdn.example/images/product.png")
                    .into(requireView().findViewById<AppCompatImageView>(R.id.couponsSeeProductsIv))

            if (!Constants.FLAVORS_APCAP) {
                val matrix = ColorMatrix()
                // Saturation 0 turns the loaded image grayscale.
                matrix.setSaturation(0f)

                requireView().findViewById<AppCompatImageView>(R.id.couponsSeeProductsIv).colorFilter = ColorMatrixColorFilter(matrix)
            }

            requireView().findViewById<ProgressButton>(R.id.couponsSeeProductsBtn).setOnClickListener {
                startActivity(requireActivity().createHomeIntent(openCoupon = true))
            }
        }

        if (position != null) {
            // smoothScroll false jumps straight to the chosen page with no animation.
            requireView().findViewById<ViewPager>(R.id.couponsVp).setCurrentItem(position!!, false)
        }
    }

    override fun displayOfflineCouponsDialog() {
        GenericDialog(requireActivity(),
                getString(R.string.ops), getString(R.string.home_offline),
                onClickListener = object : GenericDialog.OnClickListener {
                    override fun okClicked() {
                        startActivity(context?.createOfflineCouponsActivityIntent())
                    }
                }).show()
    }

    override fun displayNotLoaded(amount: Int?) {
        // A null amount and 0 both give false.
        shouldShowNotLoaded = (amount ?: 0) != 0

        requireView().findViewById<LinearLayout>(R.id.headerContainerLl).setVisible(!shouldShowNotLoaded && mShowHeader)
        requireView().findViewById<RelativeLayout>(R.id.couponsHomeFragmentLoaderRl).setVisible(shouldShowNotLoaded)
        // The plural form is chosen from amount, with null treated as 0.
        val str = resources.getQuantityString(R.plurals.home_header_coupons_processed, amount ?: 0, amount)
        requireView().findViewById<TextView>(R.id.couponsHomeFragmentLoaderTv).text = fromHtml(str.applyGlossary())
    }

    override fun setPresenter() {
        mPresenter = CouponsHomePresenter()
        mPresenter.attachView(this)
    }

    override fun setupHeader(text: String?){
        // The visibility is worked out with the same expression that displayNotLoaded uses, so the
        // result does not depend on which call comes first.
        mShowHeader = true
        requireView().findViewById<LinearLayout>(R.id.leftLinearLayout).setVisible(false)

        requireView().findViewById<TextView>(R.id.rightBottomTv).text = text

        requireView().findViewById<LinearLayout>(R.id.headerContainerLl).setVisible(!shouldShowNotLoaded && mShowHeader)
    }

    override fun openWinnersActivity() {
        startActivity(requireActivity().createWinnersActivityIntent())
    }
}
