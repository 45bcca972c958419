/*
 * Sums RecyclerView scroll deltas and passes the running offset to a callback on every scroll
 * event.
 */
package br.com.telvazo.apcap.utils

import android.support.v7.widget.RecyclerView

class SimpleScrollListener(private val mScrollListener: OnScrollListener) : RecyclerView.OnScrollListener() {

    private var mTotalScrollX: Int = 0
    private var mTotalScrollY: Int = 0

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        // Totals start at zero and are never reset: dy 30 then -10 reports y=20.
        mTotalScrollY += dy
        mTotalScrollX += dx
        mScrollListener.scrolled(mTotalScrollX, mTotalScrollY)
    }

    interface OnScrollListener {
        fun scrolled(x: Int, y: Int)
    }
}
