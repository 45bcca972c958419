/*
 * Pager adapter that turns each banner into a BannerFragment, building them all at once in the
 * constructor. Pages are then served by index from that fixed list.
 */
package br.com.telvazo.apcap.ui.goodapcap

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.home.fragments.buy.BannerFragment

class GoodApcapAdapter(fragmentManager: FragmentManager, banners: MutableList<BannersHomeResponse>) :
        FragmentPagerAdapter(fragmentManager) {

    /**
     * Built once, so later changes to the banners list are not reflected.
     */
    val fragments = mutableListOf<Fragment>()

    init {
        for(banner: BannersHomeResponse in banners) {
            fragments.add(BannerFragment.newInstance(banner))
        }
    }

    override fun getItem(position: Int): Fragment {
        // The position must be within 0 until getCount().
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
