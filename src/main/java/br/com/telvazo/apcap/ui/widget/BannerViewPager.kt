/*
 * Shows a paged banner carousel built from its own layout, with optional previous and next arrows
 * and a circle page indicator. XML attributes read in init decide whether the arrows may appear
 * and whether the indicator is shown. setItems then builds the pager adapter, links the indicator
 * to the pager, shows the arrows only for more than one item, wires the arrow clicks and reveals
 * the container. Until setItems is called, the banner has no pages or arrow handlers.
 */
package br.com.telvazo.apcap.ui.widget

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.home.fragments.buy.BannerFragment
import br.com.telvazo.apcap.ui.home.fragments.buy.BannerPagerAdapter
import br.com.telvazo.apcap.utils.extensions.setVisible
import com.viewpagerindicator.CirclePageIndicator

class BannerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    /**
     * Kept for the arrow click handlers, which need the page count. It is set only in setItems,
     * which also installs those handlers, so it is assigned before they can run.
     */
    private lateinit var items: List<Any>
    private lateinit var pagerAdapter: BannerPagerAdapter
    /**
     * Defaults to true when no attributes are given. It only gates the arrows when setItems runs;
     * it does not hide them by itself.
     */
    private var displayArrows: Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.banner_view_pager, this, true)

        attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager, 0, 0).apply {
                // index 0: arrows flag, index 1: circle indicator flag
                displayArrows = getBoolean(0, true)
                findViewById<CirclePageIndicator>(R.id.bannerCpi).setVisible(getBoolean(1, true))
            }
        }
    }

    fun setItems(items: List<BannersHomeResponse>, fragmentManager: FragmentManager, onClickItem: (() -> Unit)? = null) {
        this.items = items

        pagerAdapter = BannerPagerAdapter(
            fragmentManager,
            items,
            object : BannerFragment.ClickListener {
                // Every banner click goes to the same optional callback, without the item or its
                // position.
                override fun onClick() {
                    onClickItem?.invoke()
                }
            }
        )

        findViewById<ViewPager>(R.id.bannerVp).adapter = pagerAdapter
        findViewById<CirclePageIndicator>(R.id.bannerCpi).setViewPager(findViewById(R.id.bannerVp))

        findViewById<ImageView>(R.id.bannerLeftArrowIv).setVisible(items.size > 1 && displayArrows)
        findViewById<ImageView>(R.id.bannerRightArrowIv).setVisible(items.size > 1 && displayArrows)

        setListeners()

        findViewById<RelativeLayout>(R.id.bannerContainer).setVisible(true)
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.bannerRightArrowIv).setOnClickListener {
            // The right arrow wraps around: with 3 items, page 2 goes back to page 0.
            if (findViewById<ViewPager>(R.id.bannerVp).currentItem + 1 < items.size) {
                findViewById<ViewPager>(R.id.bannerVp).currentItem += 1
            } else {
                findViewById<ViewPager>(R.id.bannerVp).currentItem = 0
            }
        }

        findViewById<ImageView>(R.id.bannerLeftArrowIv).setOnClickListener {
            // The left arrow wraps the other way: with 3 items, page 0 jumps to page 2.
            if (findViewById<ViewPager>(R.id.bannerVp).currentItem - 1 > -1) {
                findViewById<ViewPager>(R.id.bannerVp).currentItem -= 1
            } else {
                findViewById<ViewPager>(R.id.bannerVp).currentItem = items.size - 1
            }
        }
    }
}
