/*
 * Renders the statement period spinner using one custom layout for both the closed field and its
 * dropdown rows. The adapter's own items list, not the list passed to the ArrayAdapter
 * constructor, backs the count and the row text, and assigning it refreshes the spinner. Each call
 * inflates a new view instead of reusing convertView, so per-row changes such as rotation never
 * carry over.
 */
package br.com.telvazo.apcap.ui.wallet.walletextract

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.utils.extensions.setVisible

class WalletExtractDatesAdapter(context: Context, private val layoutResId: Int = R.layout.layout_wallet_extract_spinner_item, items: List<String>) : ArrayAdapter<String>(context, layoutResId, items) {
    /**
     * Setting it notifies observers so the spinner redraws with the new entries.
     */
    var items: List<String> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent, true)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, parent, false)
    }

    /**
     * isView is true for the closed spinner, which shows the arrow and the selected background;
     * dropdown rows pick a background and divider by position.
     */
    private fun getCustomView(position: Int, parent: ViewGroup, isView: Boolean): View {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(layoutResId, parent, false)

        val arrow = view.findViewById<View>(R.id.spinnerArrowIv) as ImageView
        val background = view.findViewById<View>(R.id.spinnerBackgroundIv) as ImageView
        val divider = view.findViewById<View>(R.id.spinnerDividerIv) as ImageView
        val text = view.findViewById<View>(R.id.spinnerItemTv) as TextView

        text.text = items[position]

        arrow.setVisible(isView, true)

        if (isView) {
            background.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_wallet_spinner_selected))
        } else if (position == 0) {
            background.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_wallet_spinner_first_item))
            divider.setVisible(true)
        } else if (position == items.lastIndex) {
            background.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_wallet_spinner_first_item))
            background.rotation = 180F
            divider.setVisible(false, true)
        } else {
            background.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_wallet_spinner))
            divider.setVisible(true)
        }

        return view
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun isEnabled(position: Int): Boolean {
        return true
    }
}
