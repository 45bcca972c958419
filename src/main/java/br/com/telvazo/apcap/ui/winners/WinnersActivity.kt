/*
 * Shows winners in two pagers: a top one of feedback fragments and a bottom tabbed one with a
 * content fragment per gift product. The lazily built presenter is attached to this view on first
 * use, loads data, and calls back into the display methods; it is detached in onDestroy. Failures
 * surface as a toast or as a snackbar whose action retries only the product load.
 */
package br.com.telvazo.apcap.ui.winners

import android.os.Bundle
import android.widget.Toast

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.data.remote.models.response.WinnerFeedbackResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.utils.extensions.snack
import br.com.telvazo.apcap.utils.extensions.str
import br.com.telvazo.autocom2018.utils.ViewPagerAdapter

import kotlinx.android.synthetic.main.activity_winners.*

class WinnersActivity: ExpirationBaseActivity(), WinnersContract.View {

    // Set in setupViewPager; displayWinnerFeedback throws if called before it.
    lateinit var mAdapterViewPager: WinnersTopAdapter

    private val mPresenter: WinnersContract.Presenter by lazy {
        WinnersPresenter().apply {
            attachView(this@WinnersActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winners)
        setToolbar(getString(R.string.winners), true)
        // Must precede the loads so the feedback callback finds the adapter ready.
        setupViewPager()
        mPresenter.loadData()
        mPresenter.loadWinnerFeedback(Constants.getFlavorProduct())

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun setupViewPager() {
        mAdapterViewPager = WinnersTopAdapter(supportFragmentManager)
        winnersTopVp.adapter = mAdapterViewPager
        winnersCpi.setViewPager(winnersTopVp)
    }

    override fun setPresenter() {
        // no-op
    }

    override fun displayError(msg: String?) {
        // A null message falls back to the generic error string.
        val message = if (msg != null) msg else getString(R.string.placeholder_error_label)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun displayWinnerFeedback(items: List<WinnerFeedbackResponse>) {
        mAdapterViewPager.setFragments(items)
    }

    override fun displayTabs(items: List<ProductListResponse>) {

        // Built fresh on each call, so a second call replaces all tabs.
        val adapter = ViewPagerAdapter(supportFragmentManager)

        items.forEach {
            // A null usadoComoBrinde counts as false, and products without a codigo get no tab.
            if (it.usadoComoBrinde == true && it.codigo != null) {
                adapter.addFrag(
                        WinnersContentFragment.createWinnersContentFragment(it.codigo!!),
                        it.titulo ?: "SEM TÍTULO"
                )
            }
        }

        winnersBottomVp.adapter = adapter
        winnersRtl.setUpWithViewPager(winnersBottomVp)
    }

    override fun displaySnack() {
        contentCl.snack(getString(R.string.placeholder_error_label),
                str(R.string.snack_error_try_again_msg)) {
            mPresenter.loadData()
        }
    }
}
