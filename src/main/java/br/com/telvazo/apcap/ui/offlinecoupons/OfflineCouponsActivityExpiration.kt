/*
 * Shows the user's offline coupons as a tabbed pager with one tab per stored product that has
 * coupons, or a placeholder with a button to the home screen when none qualify. onCreate sets the
 * toolbar, links the tab strip to the pager, then calls loadData. The presenter is created lazily,
 * so that call is what attaches this view. The presenter answers by calling displayItems straight
 * away. onDestroy detaches the view.
 */
package br.com.telvazo.apcap.ui.offlinecoupons

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.TabResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.autocom2018.utils.ViewPagerAdapter

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_offline_coupons.*

class OfflineCouponsActivityExpiration : ExpirationBaseActivity(), OfflineCouponsContract.View {

    // Built and attached on first access. Any later use reuses the same instance, including
    // detachView in onDestroy.
    private val presenter: OfflineCouponsContract.Presenter by lazy {
        OfflineCouponsPresenter().also { it.attachView(this) }
    }

    private lateinit var mAdapter: ViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_coupons)
        setToolbar(this.getStringWithGlossary(R.string.home_title_coupons), true)
        setViewPager()
        presenter.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    private fun setViewPager() {
        // The pager has no adapter yet. Its tabs come from the adapter that displayItems sets
        // later.
        offlineCouponsTab.setupWithViewPager(offlineCouponsVp)
    }

    // The presenter comes from the lazy property above, so there is nothing to set here.
    override fun setPresenter() = Unit

    override fun displayItems(items: List<TabResponse>) {
        // A new adapter on each call, so a repeated call replaces the tabs instead of adding to
        // them.
        mAdapter = ViewPagerAdapter(supportFragmentManager)
        items.forEach {
            // A null total counts as 0, so only tabs with a positive count get a page. For
            // example, total 3 adds a tab and total 0 or null skips it.
            if ((it.total ?: 0) > 0) {
                // "zepdasorte" tabs use their own fragment
                if (it.produto != "zepdasorte") {
                    // titulo!! throws if a tab that has coupons has no title.
                    createOfflineCouponFragment(it.produto).also { fragment ->
                        mAdapter.addFrag(fragment, it.titulo!!)
                    }
                } else {
                    createOfflineZepCouponFragment(it.produto).also { fragment ->
                        mAdapter.addFrag(fragment, it.titulo!!)
                    }
                }
            }
        }
        offlineCouponsVp.adapter = mAdapter
        mAdapter.notifyDataSetChanged()
        // Zero pages means either no stored tabs or every total was null or zero.
        if (mAdapter.count == 0) {
            offlineCouponsSeeProductsTv.text = PreferencesHelper.getInstance().appConfig.glossario?.textoPlaceholder
            Glide
                .with(this)
                .load(if (Constants.FLAVORS_APCAP) R.drawable.ic_success_promo else "https://cdn.example/imagens-produtos-compra/zonaazul.png")
                .into(offlineCouponsSeeProductsIv)
            if (!Constants.FLAVORS_APCAP) {
                // Grayscale image for the other flavors
                val matrix = ColorMatrix()
                // Saturation 0 strips all colour from the image.
                matrix.setSaturation(0f)
                offlineCouponsSeeProductsIv.colorFilter = ColorMatrixColorFilter(matrix)
            }
            offlineCouponsSeeProductsBtn.setOnClickListener {
                // Sends the user to the home screen, which opens on the products tab, so there is
                // somewhere to get coupons.
                startActivity(createHomeIntent())
            }
            offlineCouponsSeeProductsLl.setVisible(true)
        }
    }
}
