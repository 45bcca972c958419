/*
 * Shows each alarm entry as a row with its description and an on/off switch, and writes every
 * switch change back into that entry's ativo field, so the list itself holds the user's edits.
 * Assigning a new list redraws all rows, and binding fills a recycled row from the entry at its
 * position.
 */
package br.com.telvazo.apcap.ui.alarm

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.AlarmResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

class ZonaAzulAlarmAdater(context: Context) : SimpleBaseRecyclerViewAdapter(context) {

    var mList: List<AlarmResponse> = ArrayList()
        set(value) {
            field = value
            // Only a new list triggers this redraw; in-place changes to the entries' ativo values
            // do not.
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount() = mList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder) {
            with(holder) {
                bind(mList[position], position)
            }
        }

    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // Throws if the parent is null.
        val inflater = LayoutInflater.from(parent!!.context)
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_zona_azul_alarm, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: AlarmResponse, position: Int) {
            with(itemView) {
                findViewById<TextView>(R.id.alarm_title_tv).apply {
                    text = item.descricao
                }
                findViewById<Switch>(R.id.alarmSwitch).apply {
                    // Rows are recycled, so the previous entry's listener must be cleared first;
                    // otherwise setting isChecked would fire it and overwrite that other entry's
                    // flag.
                    setOnCheckedChangeListener(null)
                    // Only the string "1" turns the switch on; any other value shows it off.
                    isChecked = item.ativo.equals("1")
                }
                // Keeps the "ativo" flag of the list entry in sync with the switch
                findViewById<Switch>(R.id.alarmSwitch).setOnCheckedChangeListener { _, isChecked ->
                    val value = if (isChecked) "1" else "0"
                    // Stores "1" or "0" as a string; the dialog converts it to an Int when it
                    // builds the requests.
                    mList[position].ativo = value
                }
            }
        }
    }
}
