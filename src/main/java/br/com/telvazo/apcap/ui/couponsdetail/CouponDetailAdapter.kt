/*
 * Renders one coupon's detail screen in a RecyclerView: a header with the coupon's colors, date,
 * luck numbers and status, one row per draw from the loaded details, and a footer listing
 * extra-number and spin turns. The coupon passed at construction fills most of the header, while
 * everything draw-related comes from mCouponDetail, which starts null and is assigned later; until
 * then the adapter reports no draw rows. Each holder reads that shared property at bind time, so
 * assigning it triggers a full rebind. Clicks are forwarded to the host's OnClickListener, and
 * dozens, numbers, winners and turns are handed to nested adapters.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.CouponTurnModel
import br.com.telvazo.apcap.data.remote.models.response.CouponDetailsResponse
import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.data.remote.models.response.Draw
import br.com.telvazo.apcap.data.remote.models.response.WinnerResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.ui.youtube.createYoutubeActivity
import br.com.telvazo.apcap.utils.extensions.cleanMask
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.getColorRes
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary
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

import kotlinx.android.synthetic.main.item_coupon_detail.view.*
import kotlinx.android.synthetic.main.item_coupon_detail_footer.view.*
import kotlinx.android.synthetic.main.item_coupon_detail_header.view.*

class CouponDetailAdapter(context: Context,
                          private val mCoupon: CouponResponse,
                          val onClickListener: OnClickListener
) : SimpleBaseRecyclerViewAdapter(context) {

    // Loaded coupon details shared by all three holders, null until the host supplies them. Any
    // assignment, even of the same object, calls notifyDataSetChanged so every visible holder is
    // rebound against the new value.
    var mCouponDetail: CouponDetailsResponse? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Counts draws only; null details or a null draw list give zero.
    override fun getDisplayableItemsCount(): Int = mCouponDetail?.sorteios?.size ?: 0

    // Dispatches on holder type. getOrNull returns null instead of throwing when position falls
    // outside the draw list, and both the item and footer binds accept a null draw.
    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bind()
        } else if (holder is ItemViewHolder) {
            holder.bind(mCouponDetail?.sorteios?.getOrNull(position))
        } else if (holder is FooterViewHolder) {
            holder.bind(mCouponDetail?.sorteios?.getOrNull(position))
        }
    }

    // Each factory inflates its layout with attachToRoot false, leaving attachment to the
    // RecyclerView.
    override fun getHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_coupon_detail_header, parent, false)

        return HeaderViewHolder(view)
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_coupon_detail, parent, false)

        return ItemViewHolder(view)
    }

    override fun getFooterViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_coupon_detail_footer, parent, false)

        return FooterViewHolder(view)
    }

    // Binds colors, titles and status from mCoupon, and the date fallback, watch-draw flag and
    // luck numbers from mCouponDetail.
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            with(itemView) {
                // The accent colors stay in effect when the promotion has no color index or the
                // stored product config has no matching entry or color string.
                var primary = ContextCompat.getDrawable(context, R.drawable.bg_circle)
                var secondary = ContextCompat.getDrawable(context, R.drawable.bg_rounded_corners_white)
                var primaryColor = context.getColorRes(R.color.colorAccent)
                var secondaryColor = context.getColorRes(R.color.colorAccentSecondary)

                // The promotion's color value becomes an index into the configured color list; its
                // background sets the primary color and its backgroundDark the secondary one.
                val index = mCoupon.promocao?.cor?.toInt()
                if (index != null) {
                    val coresPrimary = PreferencesHelper.getInstance().productConfigs?.config?.cores?.get(index)

                    coresPrimary?.background?.let {
                        primaryColor = Color.parseColor(it)
                    }

                    val coresSecondary = PreferencesHelper.getInstance().productConfigs?.config?.cores?.get(index)

                    coresSecondary?.backgroundDark?.let {
                        secondaryColor = Color.parseColor(it)
                    }
                }

                // mutate gives each drawable its own state, so tinting does not spread to other
                // drawables loaded from the same resource. MULTIPLY scales the drawable's pixels
                // by the color, so white areas take the color exactly.
                primary?.mutate()?.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY)
                secondary?.mutate()?.setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY)

                itemCouponDetailHeaderCompanyLl.background = secondary
                itemCouponDetailHeaderContainerRl.background = getDrawableStrokeBackground(primaryColor)
                // The same primary drawable instance backs both the date and the time boxes.
                itemCouponDetailHeaderDateRl.background = primary
                itemCouponDetailHeaderTimeRl.background = primary

                itemCouponDetailHeaderCompanyTv.text = mCoupon.acaoSigla
                itemCouponDetailHeaderLuckNumberTitleTv.text = PreferencesHelper.getInstance().appConfig.glossario?.numeroDo
                itemCouponDetailHeaderLuckNumberTv.text = mCoupon.acaoSigla
                itemCouponDetailHeaderLuckNumberTv.setTextColor(secondaryColor)
                itemCouponDetailHeaderPrizesTv.text = mCoupon.promocao?.titulo
                itemCouponDetailHeaderPrizesTv.setTextColor(primaryColor)

                itemCouponDetailHeaderRulesBtn.setOnClickListener {
                    onClickListener.onClickRules()
                }

                // With a null flag the watch button keeps its inflated visibility and gets no
                // click listener.
                mCouponDetail?.mostaGame?.let {
                    itemCouponDetailHeaderWatchDrawBtn.setVisible(it)
                    itemCouponDetailHeaderWatchDrawBtn.setOnClickListener {
                        onClickListener.onClickWatchDraw()
                    }
                }

                // The first draw's date on the coupon is preferred; the coupon date from the
                // details is used only when that is missing.
                var date = mCoupon.sorteio?.firstOrNull()?.dataSorteio
                if (date == null) {
                    date = mCouponDetail?.dataCupom
                }

                // The date box shows the first five characters; the time box shows the second
                // space-separated token, or empty text when there is none, so "X Y" gives "Y".
                itemCouponDetailHeaderDateTv.text = date?.subSequence(0, 5)
                itemCouponDetailHeaderTimeTv.text = date?.split(" ")?.getOrNull(1) ?: ""
                // Replaces the text set earlier with the formatted luck numbers; fromHtml turns
                // the <br> separators into line breaks.
                itemCouponDetailHeaderLuckNumberTv.text = buildLuckNumberString(mCouponDetail?.numeroSorte?.map { it.numero }).fromHtml()

                with(itemCouponDetailHeaderContemplatedIv) {
                    // The contemplated mark is visible if any of the coupon's draws has
                    // contemplado true; null entries and null flags count as false.
                    setVisible(mCoupon.sorteio?.firstOrNull { it?.contemplado == true } != null)
                }
                itemCouponDetailHeaderContemplatedTv.text = getFinishedString().fromHtml()
                itemCouponDetailHeaderContemplatedIconTv.text = getContemplatedIcon().fromHtml()
            }
        }

        /**
         * Only an explicit true for finalizada picks the finished text; false or a missing
         * promotion gives the still-running text. getContemplatedIcon follows the same rule for
         * its icon.
         */
        private fun getFinishedString(): String =
                if (mCoupon.promocao?.finalizada == true) {
                    context.getString(R.string.coupon_finished)
                } else {
                    context.getString(R.string.coupon_still_on)
                }

        private fun getContemplatedIcon(): String =
                if (mCoupon.promocao?.finalizada == true) {
                    context.getString(R.string.coupon_finished_icon)
                } else {
                    context.getString(R.string.coupon_still_on_icon)
                }

        /**
         * With exibePulo true every number is listed, one per line; otherwise only the first is
         * shown. Each has its mask removed and is written as its first three characters, a dot,
         * then the next three, so 123456 becomes 123.456, and the trailing <br> after the last is
         * stripped. The result fills the coupon_detail_luck_numbers resource.
         */
        private fun buildLuckNumberString(numeros: List<String?>?): String {
            val numeroSorte =
                    if (PreferencesHelper.getInstance().appConfig.glossario?.exibePulo == true) {
                        var string = ""
                        numeros?.forEach {
                            val numero = it?.cleanMask()
                            string +=
                                    "${numero?.substring(0, 3)}.${numero?.substring(3, 6)}<br>"
                        }
                        string.removeSuffix("<br>")
                    } else {
                        val firstNumber = numeros?.firstOrNull()?.cleanMask()
                        // A missing first number yields an empty string rather than a formatted
                        // one.
                        if (firstNumber == null) "" else "${firstNumber.substring(0, 3)}." + "${firstNumber.substring(3, 6)}"
                    }

            return context.getString(R.string.coupon_detail_luck_numbers, numeroSorte)
        }

        /**
         * Header container background: a rounded rectangle fading top to bottom from the promotion
         * color to white, with corners of 30 pixels.
         */
        private fun getDrawableStrokeBackground(primaryColor: Int) =
                GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(primaryColor, Color.parseColor("#FFFFFF"))
                ).apply {
                    gradientType = GradientDrawable.LINEAR_GRADIENT
                    shape = GradientDrawable.RECTANGLE
                    gradientRadius = 8f
                    cornerRadius = 30f
                }
    }

    // Each bind rebuilds the media, dozens, numbers and winners sections for one draw; a null draw
    // binds nothing, so the views keep whatever they showed before.
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Number of dozen balls per grid row, passed as the GridLayoutManager span count.
         */
        private val BALLS_EACH_LINE = 9

        fun bind(item: Draw?) {
            with(itemView) {
                item?.let {
                    // A video URL takes precedence; the prize image is loaded only when there is
                    // no video, and with neither the media views are left as they were.
                    it.urlVideo?.let {
                        setUpVideo(this, it)
                    } ?: let {
                        item.urlImagemPremio?.let {
                            setUpImage(this, it, item)
                        }
                    }

                    // With drawn dozens the grid and counters are shown. The title quantity comes
                    // from the last waiting entry and is hidden when absent, the winner count is
                    // hidden when null, and the drawn count is the number of dozens, hidden when
                    // the list is empty.
                    item.dezenas?.let {
                        itemCouponDetailDozensLl.setVisible(true)
                        itemCouponDetailDozensRv.setup(PickedDozenAdapter(context, item.dezenas), GridLayoutManager(this@ItemViewHolder.itemView.context, BALLS_EACH_LINE))

                        val waiting = item.aguardando?.lastOrNull()
                        itemCouponDetailCirclesQuantityLl.setVisible(waiting?.qtdTitulos != null)
                        itemCouponDetailCirclesQuantityRightsTv.text = context.getStringWithGlossary(R.string.coupon_detail_draw_dozen_19)
                        itemCouponDetailCirclesQuantityTv.text = waiting?.qtdTitulos?.toString()
                        itemCouponDetailCirclesWinnersLl.setVisible(item.quantidadeGanhadores != null)
                        itemCouponDetailCirclesWinnersTv.text = (item.quantidadeGanhadores ?: 0).toString()
                        itemCouponDetailCirclesDrewLl.setVisible(it.isNotEmpty())
                        itemCouponDetailCirclesDrewTv.text = it.size.toString()
                    } ?: let {
                        itemCouponDetailDozensLl.setVisible(false)
                    }

                    // The numbers list is shown whenever the luck-number list exists, even when it
                    // is empty, and its adapter gets both the draw and every luck number.
                    mCouponDetail?.numeroSorte?.let {
                        itemCouponDetailNumbersRv.setVisible(true)
                        itemCouponDetailNumbersRv.setup(MyDozensAdapter(context, item, it))
                    } ?: let {
                        itemCouponDetailNumbersRv.setVisible(false)
                    }

                    // Winners appear only for a non-null, non-empty list; image clicks inside that
                    // list are passed on to the host listener.
                    item.ganhadores?.let {
                        if (it.isNotEmpty()) {
                            itemCouponDetailWinnersLl.setVisible(true)
                            itemCouponDetailWinnersRv.setup(WinnersAdapter(context, item.ganhadores!!, object : WinnersAdapter.OnClickListener {
                                override fun onClickImage(url: String?) {
                                    onClickListener.onClickImage(url)
                                }
                            }, showDezens = true, mDraw = item))
                        } else {
                            itemCouponDetailWinnersLl.setVisible(false)
                        }
                    } ?: let {
                        itemCouponDetailWinnersLl.setVisible(false)
                    }

                    // The failure layout, shown after a failed image or thumbnail load, also acts
                    // as a retry button that asks the host to reload.
                    itemCouponDetailFailedLl.setOnClickListener {
                        onClickListener.onClickReload()
                    }
                }
            }
        }

        /**
         * Switches the row to image mode, hiding the video views, before loading the prize image
         * with Glide.
         */
        private fun setUpImage(view: View, image: String, item: Draw) {
            with(view) {
                itemCouponDetailIv.setVisible(true)
                itemCouponDetailYt.setVisible(false)
                itemCouponDetailYtBtn.setVisible(false)

                Glide.with(context)
                        .load(image)
                        .listener(object : RequestListener<Drawable> {
                            // Returning false lets Glide put the image into the view as usual,
                            // after the failure layout is hidden.
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                itemCouponDetailFailedLl.setVisible(false)
                                return false
                            }

                            // Returning true marks the failure as handled, so Glide does not pass
                            // it on to the target; the row shows the draw description and the
                            // retry layout instead.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                itemCouponDetailTv.text = item.descricao
                                itemCouponDetailFailedLl.setVisible(true)
                                return true
                            }
                        })
                        .into(itemCouponDetailIv)
            }
        }

        private fun setUpVideo(view: View, video: String) {
            // Video id is the "v=" query value, cut before any further parameter
            val codigo =
                    if (video.contains("&")) {
                        video.split("v=").last().split("&").first()
                    } else {
                        // Without "v=" the split yields the whole string, so the full URL is used
                        // as the id.
                        video.split("v=").last()
                    }

            // Video mode is shown before initialization finishes; the initialization result may
            // later switch the row to the failure layout.
            view.itemCouponDetailYt.setVisible(true)
            view.itemCouponDetailYtBtn.setVisible(true)
            view.itemCouponDetailIv.setVisible(false)
            view.itemCouponDetailFailedLl.setVisible(false)

            // Initialization is asynchronous; the thumbnail is requested only once the loader
            // arrives, by calling releaseWhenLoaded on it and then setVideo with the extracted id.
            view.itemCouponDetailYt.initialize("YOUR_YOUTUBE_API_KEY",
                    object : YouTubeThumbnailView.OnInitializedListener {
                        override fun onInitializationSuccess(thumbnailView: YouTubeThumbnailView?, youTubeThumbnailLoader: YouTubeThumbnailLoader?) {
                            youTubeThumbnailLoader?.releaseWhenLoaded()
                            youTubeThumbnailLoader?.setVideo(codigo)
                        }

                        // When the thumbnail view cannot initialize, the video views are hidden
                        // and the retry layout shown in their place.
                        override fun onInitializationFailure(thumbnailView: YouTubeThumbnailView?, error: YouTubeInitializationResult?) {
                            view.itemCouponDetailYt.setVisible(false)
                            view.itemCouponDetailYtBtn.setVisible(false)
                            view.itemCouponDetailFailedLl.setVisible(true)
                        }
                    })

            // The play button opens the YouTube activity with the same id whether or not the
            // thumbnail loaded.
            view.itemCouponDetailYtBtn.setOnClickListener {
                it.context.startActivity(createYoutubeActivity(it.context, codigo))
            }
        }
    }

    // Takes the draw at its position, which may be null, and hands it to the footer adapter
    // together with the turn list.
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Draw?) {
            with(itemView) {
                // A new footer adapter is created on every bind; the list is hidden when no turns
                // were built, but the adapter is still attached.
                val turns = buildCouponTurnModels()
                itemCouponDetailFooterRv.setVisible(turns.isNotEmpty())
                itemCouponDetailFooterRv.setup(CouponDetailFooterAdapter(context, object : CouponDetailFooterAdapter.OnClickListener {
                    override fun onClickImage(url: String?) {
                        onClickListener.onClickImage(url)
                    }
                }, item).apply {
                    mList = turns
                })

                itemCouponDetailNewCouponTv.text = context.getStringWithGlossary(R.string.want_more_coupons)
                itemCouponDetailNewCouponBtn.setOnClickListener {
                    onClickListener.onClickWantCoupon()
                }
            }
        }

        /**
         * Builds the footer turns in two passes, first over the extra-number entries and then over
         * the spins. In each pass, entries of a matching type fold into one merged turn, while
         * every other entry becomes its own turn in source order.
         */
        private fun buildCouponTurnModels(): MutableList<CouponTurnModel> {
            val coupons = mutableListOf<CouponTurnModel>()

            var giroSpecial: CouponTurnModel? = null
            val giroWinners = mutableListOf<WinnerResponse>()
            mCouponDetail?.numerosExtras?.forEach {
                // The check is a case-sensitive substring test. Every matching entry folds into
                // one turn built from the first of them, carrying only that entry's winners; all
                // extra-number turns share the single numeroExtra value, or an empty string when
                // it is missing.
                if (it.codigoTipoSorteio?.contains("numeroextra") == true) {
                    if (giroSpecial == null) {
                        val turn = it.codigoTipoSorteio
                        val image = it.urlImagemPremio
                        val winners = it.ganhadores
                        val numbers = listOf(mCouponDetail?.numeroExtra ?: "")
                        giroSpecial = CouponTurnModel(turn, image, winners?.toMutableList(), numbers)
                    }

                    it.ganhadores?.let { giroWinners.addAll(it) }
                } else {
                    val turn = it.codigoTipoSorteio
                    val image = it.urlImagemPremio
                    val winners = it.ganhadores
                    val numbers = listOf(mCouponDetail?.numeroExtra ?: "")
                    coupons.add(CouponTurnModel(turn, image, winners?.toMutableList(), numbers))
                }
            }

            // The merged extra-number turn goes before the other extra-number turns.
            giroSpecial?.let { coupons.add(0, it) }

            var giroNormal: CouponTurnModel? = null
            val normalWinners = mutableListOf<WinnerResponse>()
            mCouponDetail?.giros?.forEach {
                // Spins follow the same merging for types containing "giro", but spin turns carry
                // every luck number, with null numbers mapped to empty strings.
                if (it.codigoTipoSorteio?.contains("giro") == true) {
                    if (giroNormal == null) {
                        val turn = it.codigoTipoSorteio
                        val image = it.urlImagemPremio
                        val winners = it.ganhadores
                        val numbers = mCouponDetail?.numeroSorte?.map { it.numero ?: "" }
                        giroNormal = CouponTurnModel(turn, image, winners?.toMutableList(), numbers)
                    }

                    it.ganhadores?.let { normalWinners.addAll(it) }
                } else {
                    val turn = it.codigoTipoSorteio
                    val image = it.urlImagemPremio
                    val winners = it.ganhadores
                    val numbers = mCouponDetail?.numeroSorte?.map { it.numero ?: "" }
                    coupons.add(CouponTurnModel(turn, image, winners?.toMutableList(), numbers))
                }
            }

            // Inserting at index 0 after the extra-number pass puts the merged spin turn first.
            // For example, extras [A numeroextra, B other, C numeroextra] and spins [D giro, E
            // other] give [D, A, B, E].
            giroNormal?.let { coupons.add(0, it) }

            return coupons
        }
    }

    // Host callbacks for every click the holders forward; the adapter itself only starts the video
    // activity.
    interface OnClickListener {

        fun onClickRules()

        fun onClickWatchDraw()

        fun onClickReload()

        fun onClickWantCoupon()

        /**
         * Receives the image URL from the winners and footer lists, which may be null.
         */
        fun onClickImage(url: String?)
    }
}
