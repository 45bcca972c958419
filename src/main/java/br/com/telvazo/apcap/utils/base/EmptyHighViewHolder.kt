/*
 * Plain RecyclerView holder with no bound data, wrapping an already inflated view.
 */
package br.com.telvazo.apcap.utils.base

import android.support.v7.widget.RecyclerView
import android.view.View

class EmptyHighViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
