/*
 * Feeds a ViewPager of banners: the init block builds one BannerFragment per banner in list order,
 * all sharing the same listener. getItem and getCount then read that list, so the page count
 * equals the number of banners.
 */
package br.com.telvazo.apcap.ui.home.fragments.buy

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse

class BannerPagerAdapter(fragmentManager: FragmentManager,
                         banners: List<BannersHomeResponse>,
                         private val clickListener: BannerFragment.ClickListener) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Fragments are made once here, not lazily in getItem, so position n always returns the same
     * instance.
     */
    val fragments: MutableList<Fragment> = mutableListOf()

    init {
        banners.forEach {
            fragments.add(BannerFragment.newInstance(it, clickListener))
        }
    }

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
