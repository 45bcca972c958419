/*
 * Shows one home banner, either a video thumbnail with a play button or a plain image, chosen from
 * a BannersHomeResponse stored in the arguments Bundle. newInstance sets the banner and the click
 * listener. onViewCreated then reads the banner back and calls setUpVideo or setUpImage, which
 * switch the three views' visibility so only one mode shows. A tap on the image goes to the
 * listener, and a tap on the play button opens the video activity.
 */
package br.com.telvazo.apcap.ui.home.fragments.buy

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.youtube.createYoutubeActivity
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.releaseWhenLoaded
import com.bumptech.glide.Glide
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView

class BannerFragment : BaseFragment() {

    /**
     * Set only by newInstance and kept in a field, not in the Bundle; when null, image taps do
     * nothing.
     */
    private var mClickListener: ClickListener? = null

    companion object {

        private const val ARG_BANNER = "myFragment_image"

        fun newInstance(
                banner: BannersHomeResponse,
                clickListener: ClickListener? = null): BannerFragment {
            val mFragment = BannerFragment()

            val mBundle = Bundle()
            // The banner is stored with putSerializable, so BannersHomeResponse must be
            // Serializable for the cast in onViewCreated to work.
            mBundle.putSerializable(ARG_BANNER, banner)
            mFragment.arguments = mBundle
            mFragment.mClickListener = clickListener

            return mFragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A non-null urlVideo wins over url. If both are null, neither setup runs and the layout
        // keeps its default visibility.
        arguments?.let { arg ->
            //get passed values
            (arg.getSerializable(ARG_BANNER))?.let {
                val data = it as BannersHomeResponse
                data.urlVideo?.let { urlVideo ->
                    setUpVideo(urlVideo)
                } ?: data.url?.let { url ->
                    setUpImage(url, view = view)
                }
            }
        }

        // The listener is attached to the image view even in video mode, where that view is hidden
        // by setUpVideo.
        this.view!!.findViewById<AppCompatImageView>(R.id.bannerImageView).setOnClickListener {
            mClickListener?.onClick()
        }
    }

    private fun setUpImage(url: String, view: View) {
        this.view!!.findViewById<YouTubeThumbnailView>(R.id.bannerYt).setVisible(false)
        this.view!!.findViewById<ImageButton>(R.id.bannerYtBtn).setVisible(false)
        this.view!!.findViewById<AppCompatImageView>(R.id.bannerImageView).setVisible(true)
        // Glide loads only while the fragment has an activity; otherwise the image view stays
        // empty but visible.
        activity?.let { Glide.with(it).load(url).into(view.findViewById<AppCompatImageView>(R.id.bannerImageView)) }
    }

    private fun setUpVideo(url: String) {
        view!!.findViewById<YouTubeThumbnailView>(R.id.bannerYt).setVisible(true)
        view!!.findViewById<ImageButton>(R.id.bannerYtBtn).setVisible(true)
        view!!.findViewById<AppCompatImageView>(R.id.bannerImageView).setVisible(false)

        // The id is taken after the last "v=" and cut at the first "&": "watch?v=abc123&t=10"
        // gives "abc123", and "watch?v=abc123" gives "abc123".
        val videoId = if (url.contains("&")) url.split("v=").last().split("&").first()
        else url.split("v=").last()
        view!!.findViewById<YouTubeThumbnailView>(R.id.bannerYt).initialize("YOUR_YOUTUBE_API_KEY",

                object : YouTubeThumbnailView.OnInitializedListener {
                    override fun onInitializationSuccess(p0: YouTubeThumbnailView?, thumbnailLoader: YouTubeThumbnailLoader?) {
                        thumbnailLoader?.releaseWhenLoaded()
                        thumbnailLoader?.setVideo(videoId)
                    }

                    override fun onInitializationFailure(p0: YouTubeThumbnailView?, p1: YouTubeInitializationResult?) {
                        // The listener may fire after the fragment's view is gone, so it returns
                        // early instead of calling view!!.
                        val root = view ?: return
                        val ytThumb = root.findViewById<YouTubeThumbnailView>(R.id.bannerYt)
                        // On failure both the thumbnail and the play button are hidden, and the
                        // image view stays hidden as set above.
                        ytThumb.setVisible(false)
                        root.findViewById<ImageButton>(R.id.bannerYtBtn).setVisible(false)
                    }
                })

        // The play button opens the video activity with the parsed id, whether or not the
        // thumbnail loaded.
        view!!.findViewById<ImageButton>(R.id.bannerYtBtn).setOnClickListener {
            it.context.startActivity(it.context.createYoutubeActivity(videoId))
        }
    }

    interface ClickListener {
        fun onClick()
    }
}
