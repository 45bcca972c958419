// A small working replacement of RecyclerTabLayout (com.nshmura.recyclertablayout), written from
// this app's calls: a horizontal RecyclerView that shows a ViewPager's page titles as tabs, marks
// the tab of the current page and moves the pager to the tab that is tapped.
package com.nshmura.recyclertablayout

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

class RecyclerTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var viewPager: ViewPager? = null
    private var selectedPosition = 0
    private val tabAdapter = TabAdapter()

    /**
     * Tabs follow only onPageSelected, so the indicator jumps once the page settles.
     * RecyclerTabLayout also listens to onPageScrolled and slides the indicator along with the
     * swipe.
     */
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selectTab(position, true)
        }
    }

    private val titlesObserver = object : DataSetObserver() {
        override fun onChanged() {
            tabAdapter.notifyDataSetChanged()
        }
    }

    /** Height of the bar drawn under the selected tab. */
    private val indicatorHeight = dp(2f)
    private val indicatorPaint = Paint()

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = tabAdapter
        // Lets onDraw paint the indicator over the tabs.
        setWillNotDraw(false)
    }

    /** Shows [viewPager]'s page titles (from its adapter's getPageTitle) and follows its pages. */
    fun setUpWithViewPager(viewPager: ViewPager) {
        this.viewPager?.let { old ->
            old.removeOnPageChangeListener(pageListener)
            old.adapter?.unregisterDataSetObserver(titlesObserver)
        }
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        viewPager.adapter?.registerDataSetObserver(titlesObserver)
        tabAdapter.notifyDataSetChanged()
        selectTab(viewPager.currentItem, false)
    }

    /** Moves the pager to [position]; its tab is then marked and scrolled into view. */
    fun setCurrentItem(position: Int, smoothScroll: Boolean) {
        viewPager?.setCurrentItem(position, smoothScroll)
        selectTab(position, smoothScroll)
    }

    private fun selectTab(position: Int, smoothScroll: Boolean) {
        val previous = selectedPosition
        selectedPosition = position
        tabAdapter.notifyItemChanged(previous)
        tabAdapter.notifyItemChanged(position)
        if (position in 0 until tabAdapter.itemCount) {
            if (smoothScroll) smoothScrollToPosition(position) else scrollToPosition(position)
        }
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        val selected = findViewHolderForAdapterPosition(selectedPosition)?.itemView as? TextView ?: return
        // Here the indicator takes the selected tab's text colour, and its height and the tab
        // padding are fixed. RecyclerTabLayout reads these from its rtl_ XML attributes (such as
        // rtl_tabIndicatorColor), which this stub ignores.
        indicatorPaint.color = selected.currentTextColor
        c.drawRect(selected.left.toFloat(), (selected.bottom - indicatorHeight).toFloat(),
                selected.right.toFloat(), selected.bottom.toFloat(), indicatorPaint)
    }

    private fun dp(value: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    private class TabHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    private inner class TabAdapter : RecyclerView.Adapter<TabHolder>() {

        override fun getItemCount(): Int = viewPager?.adapter?.count ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHolder {
            val title = TextView(parent.context)
            title.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            title.gravity = Gravity.CENTER
            title.setPadding(dp(16f), dp(12f), dp(16f), dp(12f))
            title.isClickable = true
            val holder = TabHolder(title)
            title.setOnClickListener {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    viewPager?.currentItem = position
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: TabHolder, position: Int) {
            holder.title.text = viewPager?.adapter?.getPageTitle(position)
            val selected = position == selectedPosition
            holder.title.isSelected = selected
            holder.title.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            holder.title.alpha = if (selected) 1f else 0.6f
        }
    }
}
