/*
 * Shows home banners in a RecyclerView, each as either a YouTube thumbnail with a play button or
 * an image loaded by Glide. Setting items redraws the list, and each position's banner goes to
 * ItemViewHolder.bind. bind takes the video path when urlVideo is set and the image path
 * otherwise. Each path sets the visibility of all three views, so a recycled row from the other
 * path is reset.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.ui.youtube.createYoutubeActivity
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.releaseWhenLoaded

import com.bumptech.glide.Glide
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import kotlinx.android.synthetic.main.item_home_banner.view.*

class ProductHomeBannerAdapter(context:Context, val onClickItem:(url: String)->Unit): SimpleBaseRecyclerViewAdapter(context) {

    // Assigning a new list refreshes every row at once, with no per-item diffing.
    var items: List<BannersHomeResponse> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int = items.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(items[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_home_banner, parent, false))
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: BannersHomeResponse?) {
            itemView.run {
                // urlVideo takes precedence when both URLs are present. If both are null, neither
                // setup runs and the row keeps the views and listener from its previous binding.
                item?.urlVideo?.let { setUpVideo(this, it) } ?: run {
                    item?.url?.let { setUpImage(this, it) }
                }
            }
        }

        /**
         * The id is the text after the last "v=", so a URL with no "v=" yields itself, cut at its
         * first "&". For example, "watch?v=abc&t=5" becomes "abc&t=5" and then "abc".
         */
        private fun setUpVideo(itemView: View, url: String) {
            itemView.run {
                itemBannerYt.setVisible(true)
                itemBannerYtBtn.setVisible(true)
                itemBannerIv.setVisible(false)
                // Clears any row click that setUpImage left on a recycled view, so only the play
                // button reacts on a video banner.
                setOnClickListener(null)

                // Video id is taken from the "v=" parameter, cut at the next "&"
                 val videoCode = if(url.contains("&")) url.split("v=").last().split("&").first() else url.split("v=").last()

                 itemBannerYt.initialize("YOUR_YOUTUBE_API_KEY", object : YouTubeThumbnailView.OnInitializedListener {
                     override fun onInitializationSuccess(p0: YouTubeThumbnailView?, p1: YouTubeThumbnailLoader?) {
                         p1?.releaseWhenLoaded()
                         p1?.setVideo(videoCode)
                     }
                     // The image view is already hidden, so a failed thumbnail leaves the row
                     // showing nothing.
                     override fun onInitializationFailure(p0: YouTubeThumbnailView?, p1: YouTubeInitializationResult?) {
                         itemView.itemBannerYt.setVisible(false)
                         itemView.itemBannerYtBtn.setVisible(false)
                     }
                 })

                 itemBannerYtBtn.setOnClickListener {
                    it.context.startActivity(it.context.createYoutubeActivity(videoCode))
                 }
            }
        }

        private fun setUpImage(itemView: View, url: String) {
            itemView.run {
                itemBannerYt.setVisible(false)
                itemBannerYtBtn.setVisible(false)
                itemBannerIv.setVisible(true)

                Glide.with(itemView).load(url).into(itemView.itemBannerIv)

                // The whole row is clickable, not just the image, and it reports the same URL that
                // Glide loaded.
                setOnClickListener { onClickItem.invoke(url) }
            }
        }
    }
}
