// Plain stand-in for the YouTube Android Player API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.youtube.player

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView that draws nothing of its own. initialize keeps the developer key and hands the
 * listener a loader at once; the video id given to that loader is kept here (no thumbnail is
 * fetched).
 */
open class YouTubeThumbnailView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private var developerKey: String? = null

    /** The video id last given to this view's loader, or null. */
    var videoId: String? = null
        internal set

    fun initialize(developerKey: String?, listener: OnInitializedListener) {
        this.developerKey = developerKey
        listener.onInitializationSuccess(this, YouTubeThumbnailLoader(this))
    }

    interface OnInitializedListener {
        fun onInitializationSuccess(view: YouTubeThumbnailView?, loader: YouTubeThumbnailLoader?)

        fun onInitializationFailure(view: YouTubeThumbnailView?, result: YouTubeInitializationResult?)
    }
}
