/*
 * Notifies a callback whenever a RecyclerView comes to rest after scrolling.
 */
package br.com.telvazo.apcap.utils

import android.support.v7.widget.RecyclerView

class PagerScrollListener(private val mScrollListener: OnScrollLiestener) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        // Dragging and settling states do nothing; only IDLE fires scrollStopped.
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                mScrollListener.scrollStopped()
            }
        }
    }

    interface OnScrollLiestener {
        fun scrollStopped()
    }
}
