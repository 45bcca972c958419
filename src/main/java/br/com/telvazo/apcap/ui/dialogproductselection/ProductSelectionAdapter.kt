/*
 * Shows a list of Produto entries as selectable tiles and keeps at most one of them marked
 * selected through the `selected` flag on the items themselves. Assigning `items` redraws the
 * whole list. `bind` loads each item's image and title, greys out inactive items and shows the
 * selection background. Clicking an active, unselected tile clears every other flag, marks that
 * tile, redraws the list and then passes the item to `onClickListener`.
 */
package br.com.telvazo.apcap.ui.dialogproductselection

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.Produto
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.getColorRes
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class ProductSelectionAdapter(
    context: Context,
    val onClickListener: (Produto) -> Unit
) : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * The setter keeps the passed list as is, so later changes to `selected` are made on the
     * caller's own objects.
     */
    var items: List<Produto> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int = items.size

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_selection, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Only holders of type ItemViewHolder are bound; any other holder is left as it is.
        if (holder is ItemViewHolder) holder.bind(items[position])
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Produto) {
            // Crops the image to fill the view, then rounds its corners with a 16-pixel radius.
            val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(16))
            Glide.with(itemView.context)
                .load(item.urlImagem)
                .apply(options)
                .into(itemView.findViewById<ImageView>(R.id.productSelectionLogoIv))

            // Inactive products are shown greyed out
            if (item.botaoAtivo == false) {
                val matrix = ColorMatrix()
                // A saturation of 0 removes all colour, so the logo is drawn in grey.
                matrix.setSaturation(0F)

                itemView.findViewById<ImageView>(R.id.productSelectionLogoIv)
                    .colorFilter = ColorMatrixColorFilter(matrix)
                itemView.findViewById<TextView>(R.id.productSelectionTitleTv)
                    .setTextColor(itemView.context.getColorRes(R.color.color_gray_light))
            }
            itemView.findViewById<TextView>(R.id.productSelectionTitleTv).text = item.descricao
            itemView.findViewById<ImageView>(R.id.productSelectionBackgroundIv).setVisible(item.selected)

            itemView.setOnClickListener {
                // Only an explicit false counts as inactive, so a null `botaoAtivo` is still
                // clickable. Clicking a tile that is already selected does nothing.
                if (item.botaoAtivo != false && !item.selected) {
                    // Clearing every flag first keeps the selection single.
                    items.forEach { it.selected = false }

                    item.selected = true
                    // Redraws every row so the previously selected tile hides its background.
                    notifyDataSetChanged()
                    onClickListener.invoke(item)
                }
            }
        }
    }
}
