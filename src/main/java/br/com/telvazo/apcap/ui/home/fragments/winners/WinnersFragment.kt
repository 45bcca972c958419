/*
 * Hosts the winners screen, with a top pager of winner feedback pages under a circle indicator and
 * a bottom pager with one tab per product. Once the view exists, it builds the presenter and the
 * top adapter, then asks the presenter for data and for feedback on the flavor product. Results
 * come back through displayTabs and displayWinnerFeedback. The presenter is attached again in
 * onStart and detached in onStop. An optional product id in the arguments picks the bottom tab
 * that opens first.
 */
package br.com.telvazo.apcap.ui.home.fragments.winners

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.data.remote.models.response.WinnerFeedbackResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.winners.WinnersContentFragment
import br.com.telvazo.apcap.ui.winners.WinnersContract
import br.com.telvazo.apcap.ui.winners.WinnersPresenter
import br.com.telvazo.apcap.ui.winners.WinnersTopAdapter
import br.com.telvazo.apcap.utils.extensions.snack
import br.com.telvazo.autocom2018.utils.ViewPagerAdapter

import com.nshmura.recyclertablayout.RecyclerTabLayout
import com.viewpagerindicator.CirclePageIndicator

class WinnersFragment : BaseFragment(), WinnersContract.View {

    lateinit var mPresenter: WinnersContract.Presenter
    lateinit var mAdapterViewPager: WinnersTopAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_winners, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setPresenter()
        // This must run before the loads, since displayWinnerFeedback writes into
        // mAdapterViewPager.
        setupViewPager()

        mPresenter.loadData()

        mPresenter.loadWinnerFeedback(Constants.getFlavorProduct())

    }
    lateinit var mView: View

    override fun setPresenter() {
        mPresenter = WinnersPresenter()
        mPresenter.attachView(this)
    }

    override fun onStart() {
        super.onStart()
        mPresenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        mPresenter.detachView()
    }

    private fun setupViewPager() {
        mAdapterViewPager = WinnersTopAdapter(childFragmentManager)
        view!!.findViewById<ViewPager>(R.id.winnersTopVp).adapter = mAdapterViewPager
        view!!.findViewById<CirclePageIndicator>(R.id.winnersCpi).setViewPager(view!!.findViewById<ViewPager>(R.id.winnersTopVp))
    }

    override fun displayError(msg: String?) {
        // A null message falls back to the generic error label.
        val sMsg: String = msg ?: getString(R.string.placeholder_error_label)
        Toast.makeText(requireActivity(), sMsg, Toast.LENGTH_LONG).show()
    }

    override fun displayWinnerFeedback(items: List<WinnerFeedbackResponse>) {
        mAdapterViewPager.setFragments(items)
    }

    override fun displayTabs(items: List<ProductListResponse>) {
        val mBottomAdapterViewPager = ViewPagerAdapter(childFragmentManager)

        var startTabPos = 0
        var tabCount = 0
        for (item in items) {
            // Only products flagged usadoComoBrinde with a non-null codigo get a tab, so tabCount
            // counts only those. For example, if the second of three items is skipped, the third
            // item gets tab index 1.
            if (item.usadoComoBrinde == true && item.codigo != null) {
                if (arguments?.getString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID") == item.codigo) {
                    startTabPos = tabCount
                    // Once the argument is removed, later displayTabs calls, such as after a
                    // retry, open on tab 0.
                    arguments?.remove("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID")
                }
                tabCount++
                val fragment = WinnersContentFragment.createWinnersContentFragment(item.codigo!!)
                val titulo = item.titulo ?: "SEM TÍTULO"
                mBottomAdapterViewPager.addFrag(fragment, titulo)
            }
        }

        view!!.findViewById<ViewPager>(R.id.winnersBottomVp).adapter = mBottomAdapterViewPager
        view!!.findViewById<RecyclerTabLayout>(R.id.winnersRtl).setUpWithViewPager(view!!.findViewById<ViewPager>(R.id.winnersBottomVp))

        // Passing false switches to the chosen tab without the page animation.
        view!!.findViewById<ViewPager>(R.id.winnersBottomVp).setCurrentItem(startTabPos, false)
    }

    override fun displaySnack() {
        val v = view!!.findViewById<CoordinatorLayout>(R.id.contentCl)
        v.snack(
                getString(R.string.placeholder_error_label),
                getString(R.string.snack_error_try_again_msg),
                {
                    // A retry only calls loadData, so loadWinnerFeedback is not repeated.
                    mPresenter.loadData()
                })
    }

}
