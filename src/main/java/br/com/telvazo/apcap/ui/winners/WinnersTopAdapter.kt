package br.com.telvazo.apcap.ui.winners

import android.content.res.TypedArray
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import br.com.telvazo.apcap.data.remote.models.response.WinnerFeedbackResponse

class WinnersTopAdapter constructor(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

  //Declare an arraylist to store all the fragments we create
  private var mFragmentList = mutableListOf<Fragment>()
  private var mTitleArray: TypedArray? = null

  /**
   * @return the fragment in the position
   */
  override fun getItem(position: Int) = mFragmentList[position]

  /**
   * This method will create one fragment per item and store them in the list
   * @param items
   */
  fun setFragments(items: List<WinnerFeedbackResponse>) {
    mFragmentList = mutableListOf()
    items.forEach {
      mFragmentList.add(WinnersTopFragment(it))
    }

    notifyDataSetChanged()
  }

  /**
   * This method returns how many fragments the viewpager holds
   */
  override fun getCount() = mFragmentList.size

  override fun getPageTitle(position: Int): CharSequence? = mTitleArray!!.getString(position)
}
