/*
 * Fills winner rows from a mixed list that holds two response types. onBindRecyclerViewHolder
 * checks each element's runtime type and picks one of two bind overloads. Each overload loads a
 * circle-cropped photo with Glide, fills the text views, builds an address string and wires two
 * clicks. A click on the photo goes to the caller's OnClickListener. A click on the row opens
 * WinnerDetailDialog with that same address, mDraw, and the dozens only when showDezens is true.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.Draw
import br.com.telvazo.apcap.data.remote.models.response.Ganhadores
import br.com.telvazo.apcap.data.remote.models.response.WinnerResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.ui.dialogwinnerdetail.WinnerDetailDialog
import br.com.telvazo.apcap.utils.base.getEmptyViewHolder as getEmptyHighViewHolder
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * mListWinners is typed List<Any> so it can carry both Ganhadores and WinnerResponse. mDraw is
 * forwarded unchanged to every dialog, and showDezens defaults to true.
 */
class WinnersAdapter(context: Context, private val mListWinners: List<Any>, val onClickListener: OnClickListener, val showDezens: Boolean = true, val mDraw: Draw?) : SimpleBaseRecyclerViewAdapter(context) {

    override fun getDisplayableItemsCount(): Int {
        return mListWinners.size
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val model = mListWinners[position]

                // Elements that are neither type get no bind call, so their row is left as
                // inflated or as last bound.
                when (model) {
                    is Ganhadores -> {
                        holder.bind(model)
                    }
                    is WinnerResponse -> {
                        holder.bind(model)
                    }
                }
            }
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_winner, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * The aliased import keeps this call separate from the override's own name and supplies the
     * empty-state row.
     */
    override fun getEmptyViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return parent!!.getEmptyHighViewHolder()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: WinnerResponse) {
            // A null or blank URL loads the placeholder directly. Any other URL is loaded
            // remotely, with the placeholder used only as the error fallback.
            if (item.urlImagem.isNullOrBlank()) {
                Glide.with(itemView.context)
                        .load(R.drawable.placeholder_photo)
                        .apply(RequestOptions()
                                .centerCrop()
                                .circleCrop())
                        .into(itemView.findViewById<ImageView>(R.id.itemWinnerIv))
            } else {
                Glide.with(itemView.context)
                        .load(item.urlImagem)
                        .apply(RequestOptions()
                                .centerCrop()
                                .circleCrop()
                                .error(R.drawable.placeholder_photo))
                        .into(itemView.findViewById<ImageView>(R.id.itemWinnerIv))
            }

            itemView.findViewById<ImageView>(R.id.itemWinnerIv).setOnClickListener {
                // The callback receives the raw urlImagem, which may be null or blank even though
                // the placeholder is on screen.
                onClickListener.onClickImage(item.urlImagem)
            }

            itemView.findViewById<TextView>(R.id.itemWinnerNameTv).apply {
                text = item.nome
            }

            // Address shown in the list and in the dialog: neighbourhood and city joined with " - "
            var address = ""
            // For example, bairro "Centro" and cidade "Recife" give "Centro - Recife", and only
            // cidade gives "Recife". A blank bairro is replaced by cidade because of the
            // isNotBlank check.
            item.bairro?.let { address = it }
            item.cidade?.let { address = if (address.isNotBlank()) "$address - $it" else it }

            itemView.findViewById<TextView>(R.id.itemWinnerCityTv).apply {
                text = address
            }

            itemView.findViewById<TextView>(R.id.itemWinnerCouponTv).apply {
                text = item.titulo
            }

            itemView.findViewById<TextView>(R.id.itemWinnerCouponNumberTv).apply {
                // Every row gets the same glossary label; nothing from the item goes into this
                // view.
                text = itemView.context.getStringWithGlossary(R.string.coupon_number)
            }

            // A null or empty value hides the view, so a reused row does not keep the previous
            // winner's extra number. Dots are stripped for display, so "1.234" shows as "1234".
            if (item.numeroExtra.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.itemWinnerExtraNumberTv).setVisible(false)
            } else {
                itemView.findViewById<TextView>(R.id.itemWinnerExtraNumberTv).apply {
                    setVisible(true)
                    text = itemView.context.getString(R.string.extra_number_title, item.numeroExtra?.replace(".", ""))
                }
            }

            // Visibility depends only on celular being non-null, so an empty celular leaves a
            // visible blank view. With ddd "81" and celular "99999-0000" the text is "(81)
            // 99999-0000".
            itemView.findViewById<TextView>(R.id.itemWinnerPhoneTv).setVisible(item.celular != null)
            if (item.celular != null) {
                itemView.findViewById<TextView>(R.id.itemWinnerPhoneTv).apply {
                    text = if (item.ddd != null) "(" + item.ddd + ") " + item.celular else item.celular
                }
            }

            itemView.setOnClickListener {
                // The lambda captures the address built above, so the dialog shows exactly what
                // the row shows.
                openWinnerDetailDialog(item.nome, item.urlImagem, address, item.titulo, item.celular, item.feedBack?.descricao, item.lastDozen, item.numeroExtra, if (showDezens) item.dezenas else null, mDraw)
            }
        }

        fun bind(item: Ganhadores) {
            if (item.urlImagem.isNullOrBlank()) {
                Glide.with(itemView.context)
                        .load(R.drawable.placeholder_photo)
                        .apply(RequestOptions()
                                .centerCrop()
                                .circleCrop())
                        .into(itemView.findViewById<ImageView>(R.id.itemWinnerIv))
            } else {
                Glide.with(itemView.context)
                        .load(item.urlImagem)
                        .apply(RequestOptions()
                                .centerCrop()
                                .circleCrop()
                                .error(R.drawable.placeholder_photo))
                        .into(itemView.findViewById<ImageView>(R.id.itemWinnerIv))
            }

            itemView.findViewById<ImageView>(R.id.itemWinnerIv).setOnClickListener {
                onClickListener.onClickImage(item.urlImagem)
            }

            itemView.findViewById<TextView>(R.id.itemWinnerNameTv).apply {
                text = item.nome
            }

            // Address shown in the list and in the dialog: neighbourhood, city and state joined with " - "
            var address = ""
            item.bairro?.let { address = it }
            item.cidade?.let { address = if (address.isNotBlank()) "$address - $it" else it }
            // estado is appended the same way. For example, "Centro", null city and "PE" give
            // "Centro - PE", and all three give "Centro - Recife - PE".
            item.estado?.let { address = if (address.isNotBlank()) "$address - $it" else it }

            itemView.findViewById<TextView>(R.id.itemWinnerCityTv).apply {
                text = address
            }

            itemView.findViewById<TextView>(R.id.itemWinnerCouponTv).apply {
                text = item.titulo
            }

            itemView.findViewById<TextView>(R.id.itemWinnerCouponNumberTv).apply {
                text = itemView.context.getStringWithGlossary(R.string.coupon_number)
            }

            itemView.findViewById<TextView>(R.id.itemWinnerExtraNumberTv).apply {
                // Unlike the WinnerResponse overload, this sets the text even while hidden, and a
                // null numeroExtra is passed straight in as the format argument.
                setVisible(!item.numeroExtra.isNullOrEmpty())

                text = itemView.context.getString(R.string.extra_number_title, item.numeroExtra?.replace(".", ""))
            }

            itemView.findViewById<TextView>(R.id.itemWinnerPhoneTv).setVisible(item.celular != null)
            if (item.celular != null) {
                itemView.findViewById<TextView>(R.id.itemWinnerPhoneTv).apply {
                    text = if (item.ddd != null) "(" + item.ddd + ") " + item.celular else item.celular
                }
            }

            itemView.setOnClickListener {
                openWinnerDetailDialog(item.nome, item.urlImagem, address, item.titulo, item.celular, item.feedBack?.descricao, item.lastDozen, item.numeroExtra, if (showDezens) item.dezenas else null, mDraw)
            }
        }

    }

    /**
     * A null lastDozen becomes "" before it reaches the dialog. The other values pass through as
     * given, and the last constructor argument is always false.
     */
    private fun openWinnerDetailDialog(name: String?, image: String?, address: String, coupon: String?, phone: String?, feedback: String?, lastDozen: String?, extraNumber: String?, dozens: List<String>?, mDraw: Draw?) {
        WinnerDetailDialog(context, name, image, address, coupon, phone, feedback, lastDozen
                ?: "", extraNumber, dozens, mDraw, false).show()
    }

    /**
     * The hosting screen implements this to react to photo taps, and it gets the possibly null
     * URL.
     */
    interface OnClickListener {
        fun onClickImage(url: String?)
    }
}
