// Plain stand-in for the YouTube Android Player API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.youtube.player

/** Hands the video id it is given to its thumbnail view, which keeps it. */
class YouTubeThumbnailLoader internal constructor(private val view: YouTubeThumbnailView) {

    fun setVideo(videoId: String?) {
        view.videoId = videoId
    }
}
