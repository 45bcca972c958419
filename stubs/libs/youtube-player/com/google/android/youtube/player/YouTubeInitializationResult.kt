// Plain stand-in for the YouTube Android Player API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.youtube.player

/** The reason an initialisation failed; this stand-in never fails, so it names no reason. */
enum class YouTubeInitializationResult
