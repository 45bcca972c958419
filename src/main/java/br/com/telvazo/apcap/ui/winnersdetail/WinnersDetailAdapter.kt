/*
 * Feeds a RecyclerView with a header row and one row per Sorteios draw, all tied to a single
 * ResultValue. Each draw row shows a banner: a YouTube thumbnail when urlVideo is set, otherwise a
 * Glide image from urlImagem, otherwise no banner. Below it sit a nested winners list built with
 * WinnersAdapter and a nine-column grid of drawn dozens built with PickedDozenAdapter. Assigning
 * mList triggers a full rebind. Clicks on winner images and on the header's rules button leave the
 * adapter through OnItemClickListener.
 */
package br.com.telvazo.apcap.ui.winnersdetail

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.Draw
import br.com.telvazo.apcap.data.remote.models.response.ResultValue
import br.com.telvazo.apcap.data.remote.models.response.Sorteios
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.ui.couponsdetail.PickedDozenAdapter
import br.com.telvazo.apcap.ui.couponsdetail.WinnersAdapter
import br.com.telvazo.apcap.ui.youtube.createYoutubeActivity
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.releaseWhenLoaded
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import android.graphics.drawable.Drawable

class WinnersDetailAdapter(context: Context,
                           private val resultValue: ResultValue,
                           val onItemClicked:OnItemClickListener
) : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * Replacing the list always calls notifyDataSetChanged, so every visible row is rebound, even
     * if only one draw changed.
     */
    var mList: List<Sorteios> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Counts only the draws in mList and does not add a row for the header holder.
     */
    override fun getDisplayableItemsCount(): Int = mList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder)
            holder.bind(mList[position])
        else if (holder is HeaderViewHolder) {
            holder.bind()
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder =
            ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_winners_detail, parent, false))

    override fun getHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder =
            HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_winners_detail_header, parent, false))

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Column count for the dozens grid, so a draw with 20 dozens fills two full rows of 9 and
        // a third row of 2.
        private val ballsEachLine = 9

        // Media priority is video over image: a draw with both urlVideo and urlImagem only gets
        // the YouTube thumbnail.
        fun bind(sorteio: Sorteios) {
            val rootView = itemView
            sorteio.urlVideo?.let {
                setUpVideo(rootView, it)
            } ?: let {
                sorteio.urlImagem?.let {
                    setUpImage(rootView, it, sorteio)
                } ?: let {
                    // With no media, only the YouTube views are hidden here; the ImageView and the
                    // failure layout keep whatever state the recycled view had.
                    rootView.findViewById<YouTubeThumbnailView>(R.id.itemWinnerDetailBannerYt).setVisible(false)
                    rootView.findViewById<ImageButton>(R.id.itemWinnerDetailBannerYtBtn).setVisible(false)
                }
            }

            // The winners section is shown only for a non-null, non-empty ganhadores list.
            rootView.findViewById<LinearLayout>(R.id.itemWinnerDetailWinnersLl).setVisible(!(sorteio.ganhadores == null || sorteio.ganhadores!!.isEmpty()))

            var displayDozens = true

            // codigoTipoSorteio must be non-null, or the !! throws. Any type containing "giro"
            // hides the dozens inside each winner entry.
            if (sorteio.codigoTipoSorteio!!.contains("giro")) {
                displayDozens = false
            }
            sorteio.ganhadores?.let {
                val adapter = WinnersAdapter(rootView.context, it, object : WinnersAdapter.OnClickListener {
                    override fun onClickImage(url: String?) {
                        onItemClicked.onImageClicked(url)
                    }
                }, displayDozens, Draw(dezenas = sorteio.dezenas))
                rootView.findViewById<RecyclerView>(R.id.itemWinnerDetailWinnersRv).setup(adapter)
            }

            // Visibility depends on dezenasOrganized, while the grid below is filled from dezenas,
            // so the two can disagree.
            rootView.findViewById<LinearLayout>(R.id.itemWinnerDetailDozensLl)
                    .setVisible(!(sorteio.dezenasOrganized == null || sorteio.dezenasOrganized!!.isEmpty()))

            sorteio.dezenas?.let {
                val adapter = PickedDozenAdapter(rootView.context, it)
                rootView.findViewById<RecyclerView>(R.id.itemWinnerDetailDoenRv).setup(adapter,
                        GridLayoutManager(rootView.context, ballsEachLine))
            }
        }

        // Shows the ImageView and hides the YouTube views before the load, so a recycled row that
        // showed a video switches cleanly to an image.
        private fun setUpImage(rootView: View, url: String, sorteio: Sorteios) {
            rootView.findViewById<ImageView>(R.id.itemWinnerDetailBannerIv).setVisible(true)
            rootView.findViewById<YouTubeThumbnailView>(R.id.itemWinnerDetailBannerYt).setVisible(false)
            rootView.findViewById<ImageButton>(R.id.itemWinnerDetailBannerYtBtn).setVisible(false)
            Glide.with(rootView.context)
                    .load(url)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            rootView.findViewById<TextView>(R.id.itemWinnerDetailTv).text = sorteio.descricao
                            rootView.findViewById<LinearLayout>(R.id.itemWinnerDetailFailedLl)
                                    .setVisible(true)
                            // Returning true tells Glide the failure is handled, so no error
                            // drawable is set on the target; the description text and failure
                            // layout take its place.
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            rootView.findViewById<LinearLayout>(R.id.itemWinnerDetailFailedLl)
                                    .setVisible(false)
                            // Returning false lets Glide put the drawable into the ImageView as
                            // usual.
                            return false
                        }
                    }).into(rootView.findViewById<ImageView>(R.id.itemWinnerDetailBannerIv))
        }

        private fun setUpVideo(rootView: View, url: String) {
            // Takes the id after the last "v=" and cuts off any following query, e.g.
            // "...watch?v=abc123&t=5" gives "abc123". A URL without "v=" is kept whole.
            val urlVideo = if (url.contains("&")) {
                url.split("v=").last().split("&").first()
            } else {
                url.split("v=").last()
            }
            rootView.findViewById<YouTubeThumbnailView>(R.id.itemWinnerDetailBannerYt).setVisible(true)
            rootView.findViewById<ImageButton>(R.id.itemWinnerDetailBannerYtBtn).setVisible(true)
            rootView.findViewById<ImageView>(R.id.itemWinnerDetailBannerIv).setVisible(false)
            rootView.findViewById<LinearLayout>(R.id.itemWinnerDetailFailedLl).setVisible(false)

            rootView.findViewById<YouTubeThumbnailView>(R.id.itemWinnerDetailBannerYt)
                    .initialize("YOUR_YOUTUBE_API_KEY", object : YouTubeThumbnailView.OnInitializedListener {
                        override fun onInitializationSuccess(view: YouTubeThumbnailView?, player: YouTubeThumbnailLoader?) {
                            player?.releaseWhenLoaded()
                            player?.setVideo(urlVideo)
                        }

                        // If the thumbnail cannot initialise, both YouTube views are hidden and
                        // the failure layout is shown, but unlike the image path the description
                        // text is not set.
                        override fun onInitializationFailure(view: YouTubeThumbnailView?, result: YouTubeInitializationResult?) {
                            rootView.findViewById<YouTubeThumbnailView>(R.id.itemWinnerDetailBannerYt).setVisible(false)
                            rootView.findViewById<ImageButton>(R.id.itemWinnerDetailBannerYtBtn).setVisible(false)
                            rootView.findViewById<LinearLayout>(R.id.itemWinnerDetailFailedLl).setVisible(true)
                        }
                    })
            // The play button opens the player with the extracted video id, not the full URL.
            rootView.findViewById<ImageButton>(R.id.itemWinnerDetailBannerYtBtn).setOnClickListener {
                it.context.startActivity(createYoutubeActivity(it.context, urlVideo))
            }
        }
    }

    /**
     * The rules button forwards the click only when resultValue.id is non-null, and otherwise does
     * nothing.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.findViewById<AppCompatButton>(R.id.winnerDetailRulesBtn).setOnClickListener {
                resultValue.id?.let {
                    onItemClicked.onRulesClick()
                }
            }
        }
    }

    /**
     * Callbacks raised by this adapter: onImageClicked from the winners list and onRulesClick from
     * the header.
     */
    interface OnItemClickListener {
        fun onImageClicked(url: String?)
        fun onRulesClick()
        fun onSeeCouponClicked()
    }
}
