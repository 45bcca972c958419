/*
 * A full-screen dialog lists the given home items in a horizontal carousel, with two dots that
 * show which half of the list is in view. Tapping an item reports its position to the listener and
 * dismisses the dialog; tapping the background only dismisses it. onCreate runs setup, which
 * inflates the layout before the adapter and recycler view are wired, because both use views from
 * that layout.
 */
package br.com.telvazo.apcap.ui.clickindicationdialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.HomeItemModel
import br.com.telvazo.apcap.ui.home.fragments.buy.BuyHomeAdapter
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

import kotlinx.android.synthetic.main.dialog_click_indication.*

import org.jetbrains.anko.windowManager

class ClickIndicationDialog(context: Context, private val items: ArrayList<HomeItemModel>,
                            private val listener: onClickIndicationListener) : Dialog(context, R.style.DialogClickIndicationTheme) {
    private lateinit var adapter: BuyHomeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    private fun setup() {
        setContentView(R.layout.dialog_click_indication)
        dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)
        setupAdapter()
        setupRecyclerView()
        backgroundView.setOnClickListener { dismiss() }
    }

    /**
     * Set an adapter to the recyclerview
     */
    private fun setupAdapter() {
        adapter = BuyHomeAdapter(context!!, object : BuyHomeAdapter.OnItemClickListener {
            override fun onItemClicked(position: Int) {
                listener.okClicked(position)
                dismiss()
            }
        })
        adapter.mList = items
    }

    /**
     * Set RecyclerView [LinearLayoutManager]
     * Adds a SimpleScrollListener to track scroll
     */
    private fun setupRecyclerView() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val display = context.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        val width = size.x
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190f, context.resources.displayMetrics)
        // Offsets the first item by half the screen width minus twice 190dp in pixels; for
        // example, a screen 1080px wide at density 3 gives 540 - 1140 = -600px.
        manager.scrollToPositionWithOffset(0, (width / 2) - (height * 2).toInt())
        homeRecyclerViewDialog.setup(adapter, manager)
        homeRecyclerViewDialog.addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
            override fun scrolled(dx: Int, dy: Int) {
                // The first dot is marked while the scroll delta plus the screen width stays below
                // half of the total horizontal scroll range; otherwise the second dot is marked.
                this@ClickIndicationDialog.updateDots((dx + width) < homeRecyclerViewDialog.computeHorizontalScrollRange() / 2)
            }
        }))
    }

    /**
     * Updates dots [View] color on horizontal scroll
     */

    private fun updateDots(firstDot: Boolean) {
        // Exactly one dot gets the gray drawable and the other gets the near-white one, so the two
        // always swap together.
        firstDotV.background = if (firstDot) context.resources.getDrawable(R.drawable.bg_full_rounded_corners_gray) else context.resources.getDrawable(R.drawable.bg_full_rounded_corners_gray_almost_white)
        secondDot.background = if (firstDot) context.resources.getDrawable(R.drawable.bg_full_rounded_corners_gray_almost_white) else context.resources.getDrawable(R.drawable.bg_full_rounded_corners_gray)
    }

    /**
     * Implemented by whoever creates the dialog; okClicked receives the adapter position of the
     * tapped item.
     */
    interface onClickIndicationListener {
        fun okClicked(position: Int)
    }
}
