package br.com.telvazo.apcap.utils.helpers

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Covers a container with a loading indicator while its content (e.g. a web page) loads. The
 * screens also hand over what loads the content again (e.g. reloading the page); the loading cover
 * itself offers no retry, so nothing here calls it.
 */
class FeedbackHelper(
        private val activity: Activity,
        private val container: ViewGroup,
        @Suppress("UNUSED_PARAMETER") onRetryClickListener: View.OnClickListener
) {

    private var loadingView: View? = null

    /**
     * Puts the loading cover on top of the container's content; calling it again while it shows
     * does nothing.
     */
    fun startLoading() {
        if (loadingView != null) return

        val cover = FrameLayout(activity).apply {
            setBackgroundColor(Color.WHITE)
            // Keeps touches from reaching the content underneath while it loads.
            isClickable = true
            addView(ProgressBar(activity), FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER))
        }
        container.addView(cover, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        loadingView = cover
    }

    /**
     * Removes the loading cover, if it is showing.
     */
    fun dismissFeedback() {
        loadingView?.let { container.removeView(it) }
        loadingView = null
    }
}
