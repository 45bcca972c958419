/*
 * Binds notification models to list rows and turns row taps and long presses into callbacks on a
 * listener supplied by the owner. Assigning items replaces the whole list and redraws every row.
 * Each row hides its date, title, body or image card when that value is null or blank.
 */
package br.com.telvazo.apcap.ui.notifications

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_notification.view.*

class NotificationsAdapter(context: Context, private val onClickListener: OnClickListener) :
        SimpleBaseRecyclerViewAdapter(context) {

    var items: List<NotificationModel> = listOf()
        set(value) {
            field = value
            // Only reassigning the property triggers a redraw; changes made inside the list object
            // are not noticed.
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int = items.count()

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders of any other type, or a null holder, are left unbound.
        when (holder) {
            is NotificationsAdapter.ItemViewHolder -> {
                holder.bind(items[position])
            }
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: NotificationModel) {
            itemView.itemNotificationDateTv.setVisible(!item.dataHora.isNullOrBlank())
            itemView.itemNotificationDateTv.text = item.dataHora

            itemView.itemNotificationTitleTv.setVisible(!item.title.isNullOrBlank())
            itemView.itemNotificationTitleTv.text = item.title

            itemView.itemNotificationBodyTv.setVisible(!item.subtitle.isNullOrBlank())
            itemView.itemNotificationBodyTv.text = item.subtitle

            itemView.itemNotificationImageCv.setVisible(!item.imageUrl.isNullOrBlank())
            Glide.with(itemView)
                    .load(item.imageUrl)
                    .into(itemView.itemNotificationIv);

            // Listeners are set again on every bind so that a recycled row reports the item it now
            // shows, not an earlier one.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onClickListener.onClick(item)
                }
            })

            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    onClickListener.onLongClick(item)

                    // Returning true consumes the long press so the plain click listener does not
                    // also fire.
                    return true
                }

            })
        }
    }

    interface OnClickListener {
        fun onClick(item: NotificationModel)

        fun onLongClick(item: NotificationModel)
    }

}
