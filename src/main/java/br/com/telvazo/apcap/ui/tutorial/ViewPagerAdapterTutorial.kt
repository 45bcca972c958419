/*
 * Serves tutorial pages from a list of fragments. addFragment only appends and does not notify, so
 * pages should be added before the adapter is set on the pager. setFragment replaces the whole
 * list and notifies.
 */
package br.com.telvazo.apcap.ui.tutorial

import android.content.res.TypedArray
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class ViewPagerAdapterTutorial(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private var mFragmentList = mutableListOf<Fragment>()

    private var mTitleArray: TypedArray? = null

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    fun setFragment(fragments: MutableList<Fragment>) {
        mFragmentList = fragments
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = mFragmentList[position]

    override fun getCount(): Int = mFragmentList.size

    override fun getPageTitle(position: Int): CharSequence? = mTitleArray!!.getString(position)
}
