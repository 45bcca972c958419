// Plain stand-in for the YouTube Android Player API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.youtube.player

/**
 * Hands the video id it is given to its thumbnail view, which keeps it, and reports it loaded to
 * its listener at once (no thumbnail is fetched). Release drops the listener.
 */
class YouTubeThumbnailLoader internal constructor(private val view: YouTubeThumbnailView) {

    private var listener: OnThumbnailLoadedListener? = null

    fun setOnThumbnailLoadedListener(listener: OnThumbnailLoadedListener?) {
        this.listener = listener
    }

    fun setVideo(videoId: String?) {
        view.videoId = videoId
        listener?.onThumbnailLoaded(view, videoId)
    }

    fun release() {
        listener = null
    }

    interface OnThumbnailLoadedListener {
        fun onThumbnailLoaded(view: YouTubeThumbnailView?, videoId: String?)

        fun onThumbnailError(view: YouTubeThumbnailView?, reason: ErrorReason?)
    }

    enum class ErrorReason
}
