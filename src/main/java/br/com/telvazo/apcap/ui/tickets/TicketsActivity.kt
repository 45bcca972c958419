/*
 * Hosts a ticket pager whose background, indicator colours and swiping follow the selected
 * fragment. onCreate sets the layout, creates a TicketsPresenter and passes it the intent extras.
 * The presenter calls back setUpViewPager, and that method's first use of viewPagerAdapter creates
 * the adapter and attaches it to buyTicketsVp and pagerIndicator. On each page change the screen
 * switches between a golden and a default look, and swiping is turned off while an
 * OpenTicketsFragment is selected.
 */
package br.com.telvazo.apcap.ui.tickets

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.response.InstantaneoResponse
import br.com.telvazo.apcap.ui.tickets.opentickets.OpenTicketsFragment
import br.com.telvazo.apcap.ui.tickets.winnerticket.WinnerTicketFragment
import br.com.telvazo.apcap.utils.base.CustomViewPager
import kotlinx.android.synthetic.main.activity_tickets.*

class TicketsActivity: AppCompatActivity(), TicketsContract.View, CustomViewPager.ViewPagerSwipe {

    private lateinit var ticketsPresenter: TicketsPresenter

    // Holds the indicator's stroke colour from before the golden look was first applied, so
    // setDefaultIndicator can restore it. It stays null until then.
    private var defaultStrokeColor: Int? = null

    // The wiring happens inside the lazy block, so nothing is attached to the pager until
    // setUpViewPager first touches this property.
    private val viewPagerAdapter: TicketsViewPagerAdapter by lazy {
        TicketsViewPagerAdapter(supportFragmentManager, applicationContext).apply {
            buyTicketsVp.adapter = this
            pagerIndicator.setViewPager(buyTicketsVp)
            pagerIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    getItem(position).also {
                        setActivityBackground(it)
                        buyTicketsVp.setPagingEnabled(it !is OpenTicketsFragment)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}

            })
        }
    }

    private fun setActivityBackground(fragment: Fragment?) {
        when (fragment) {
            is WinnerTicketFragment -> setGoldenTheme()
            else -> setDefaultTheme()
        }
    }

    private fun setDefaultTheme() {
        ticketCl.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.color_white))
        setDefaultIndicator()
    }

    private fun setGoldenTheme() {
        ticketCl.background = ContextCompat.getDrawable(this, R.drawable.winner_ticket_bg)
        setGoldenIndicator()
    }

    private fun setGoldenIndicator() {
        // The stroke colour is saved only once, before it is made transparent below.
        if (defaultStrokeColor == null) defaultStrokeColor = pagerIndicator.strokeColor
        pagerIndicator.fillColor = Color.parseColor("#D08A21")
        pagerIndicator.pageColor = Color.parseColor("#E9CD70")
        pagerIndicator.strokeColor = ContextCompat.getColor(applicationContext, R.color.color_transparent)
    }

    private fun setDefaultIndicator() {
        pagerIndicator.fillColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        pagerIndicator.pageColor = ContextCompat.getColor(applicationContext, R.color.blue_end_gradient)
        // If the golden look never ran, the stroke colour is left unchanged.
        defaultStrokeColor?.let { pagerIndicator.strokeColor = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tickets)
        setPresenter()
        // Must follow setContentView and setPresenter, because getExtras calls setUpViewPager
        // straight back, and that reaches the pager views.
        ticketsPresenter.getExtras(intent.extras)
    }

    override fun setPresenter() {
        ticketsPresenter = TicketsPresenter()
        ticketsPresenter.attachView(this)
    }

    override fun setUpViewPager(instantaneoResponse: InstantaneoResponse, resume: ResumeInfoModel) {
        viewPagerAdapter.data = instantaneoResponse
        viewPagerAdapter.resume = resume
        viewPagerAdapter.initFragments()
    }

    // Lets the swipe callback set paging directly. The next page selection resets it by the
    // OpenTicketsFragment rule.
    override fun enableSwipe(enabled: Boolean) {
        buyTicketsVp.setPagingEnabled(enabled)
    }
}
