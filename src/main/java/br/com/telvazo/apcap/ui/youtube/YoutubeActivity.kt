package br.com.telvazo.apcap.ui.youtube

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_youtube.*

import org.jetbrains.anko.intentFor

/**
 * The extra key must match the one YoutubeActivity reads.
 */
const val EXTRA_YOUTUBE_VIDEO_ID = "br.com.ideamaker.apcapsp.EXTRA_YOUTUBE_VIDEO_ID"

/**
 * videoId is the YouTube id alone (the "v=" value of a watch link), not the whole link.
 */
fun Context.createYoutubeActivity(videoId: String): Intent =
        intentFor<YoutubeActivity>(EXTRA_YOUTUBE_VIDEO_ID to videoId)

/**
 * The same intent for callers that pass the context as an argument. The JVM name keeps it apart
 * from the extension above, which compiles to the same signature.
 */
@JvmName("createYoutubeActivityFor")
fun createYoutubeActivity(context: Context, videoId: String): Intent =
        context.createYoutubeActivity(videoId)

/**
 * Plays one video in the YouTube embed page, shown in a WebView that fills the screen.
 */
class YoutubeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube)

        // The embed page plays through JavaScript, and the chrome client lets it go full screen.
        youtubeWv.settings.javaScriptEnabled = true
        youtubeWv.webChromeClient = WebChromeClient()
        youtubeWv.loadUrl("https://www.youtube.com/embed/${intent.getStringExtra(EXTRA_YOUTUBE_VIDEO_ID)}")
    }

    override fun onPause() {
        // Stops the playback while the screen is not visible.
        youtubeWv.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        youtubeWv.onResume()
    }

    override fun onDestroy() {
        youtubeWv.destroy()
        super.onDestroy()
    }
}
