/*
 * Feeds a list of tutorials to a RecyclerView through the base adapter's hooks, inflating one row
 * per item that shows the title and a thumbnail loaded with Glide. Replacing the list triggers a
 * full refresh. Each tap is forwarded with its item to the listener given at construction.
 */
package br.com.telvazo.apcap.ui.videostutorial

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.TutorialClass
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class VideoTutorialsAdapter(
        context: Context?,
        private val onItemClickListener: OnItemClickListener) : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * Assigning a new list calls notifyDataSetChanged, so every visible row is rebound.
     */
    var mTutorialsList: List<TutorialClass> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount() = mTutorialsList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(mTutorialsList[position], onItemClickListener)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // parent must not be null; attachToRoot is false because the RecyclerView attaches the row
        // itself.
        return ItemViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_video_tutorial, parent, false))
    }

    fun setItems(items: List<TutorialClass>) {
        mTutorialsList = items
    }

    interface OnItemClickListener {
        fun onItemClicked(item: TutorialClass)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TutorialClass, onItemClickListener: OnItemClickListener) {
            // The listener is set again on each bind so that a recycled row reports its current
            // item; the placeholder shows until the thumbnail loads.
            itemView.setOnClickListener {
                onItemClickListener.onItemClicked(item)
            }
            itemView.findViewById<TextView>(R.id.video_title_tutorial).text = item.titulo
            Glide.with(itemView)
                    .load(item.thumbnail)
                    .apply(RequestOptions.placeholderOf(R.drawable.placeholder_tutorial_videos))
                    .into(itemView.findViewById<ImageView>(R.id.video_tutorials_thumb))
        }
    }
}
