/*
 * Feeds a pager with one BannerFragment per banner. The fragments are built eagerly, in the given
 * order, when the adapter is constructed, and getItem and getCount then just read that list, so
 * the page count equals the number of banners.
 */
package br.com.telvazo.apcap.ui.goodapcap

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.home.fragments.buy.BannerFragment

class ZepAdapter(fragmentManager: FragmentManager, banners: List<BannersHomeResponse>) : FragmentPagerAdapter(fragmentManager) {
    val fragments: MutableList<Fragment> = ArrayList()

    init {
        banners.forEach { fragments.add(BannerFragment.newInstance(it)) }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
