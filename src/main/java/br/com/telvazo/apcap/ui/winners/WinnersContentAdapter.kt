/*
 * Shows a list of result entries under a search header and passes user actions to a
 * WinnersItemListener. The header's date picker, its search key and clearing the field each call
 * onSearch with the text and mIsDaily. The caller is then expected to assign new results to mList.
 * Assigning mList always redraws the whole list, and the search key empties it first so old
 * results vanish while the new ones load. Each row is tinted with a colour taken from the product
 * configuration through the item's cor key, or with the accent colour when no entry matches.
 */
package br.com.telvazo.apcap.ui.winners

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.ResultValue
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.BaseDatePickerDialog
import br.com.telvazo.apcap.utils.base.getEmptyViewHolder
import br.com.telvazo.apcap.utils.extensions.getColorRes
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.header_winners.view.*
import kotlinx.android.synthetic.main.item_winner_list.view.*
import org.jetbrains.anko.textColor

import java.util.ArrayList

class WinnersContentAdapter(context: Context?, private val itemListener: WinnersItemListener) : SimpleBaseRecyclerViewAdapter(context) {

    private var mIsDaily = false
    /**
     * Each assignment calls notifyDataSetChanged, so replacing the list, even with an empty one,
     * refreshes every row.
     */
    var mList: List<ResultValue> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int {
        return mList.size
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        when(holder) {
            is ItemViewHolder -> {
                holder.bind(mList[position], itemListener)
            }
            is HeaderViewHolder -> {
                holder.bind()
            }
        }
    }

    override fun getHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {

        // The parent is forced non-null, so a null parent throws a NullPointerException here.
        val inflater = LayoutInflater.from(parent!!.context)
        val view = inflater.inflate(R.layout.header_winners, parent, false)

        return HeaderViewHolder(view)
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent!!.context)
        val view = inflater.inflate(R.layout.item_winner_list, parent, false)

        return ItemViewHolder(view)
    }

    override fun getFooterViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {

        return parent!!.getEmptyViewHolder()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Binding sets the click target, the tint and the text again on each call, so a recycled
         * view keeps nothing from the item it showed before.
         */
        fun bind(item: ResultValue, onItemClickListener: WinnersItemListener) {
            with(itemView) {
                setOnClickListener { onItemClickListener.onItemClicked(item) }

                // Exactly one of the two views is shown: the image when codigo equals
                // "zepdasorte", the time layout otherwise.
                itemWinnerZepIv.setVisible(item.codigo == "zepdasorte")
                timeLinearLayout.setVisible(item.codigo != "zepdasorte")

                // Both drawables are mutated before they are tinted or stroked. Without that, the
                // change would spread to every other user of the same drawable resource.
                val dateBackground = ContextCompat.getDrawable(context, R.drawable.bg_circle)
                val background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_corners_stroke_white)?.mutate()

                var color = context.getColorRes(R.color.colorAccent)

                // Use the background colour configured for the product, when the item references one
                item.cor?.let {
                    // cores is looked up by the item's cor value. When that entry has a background
                    // string, the accent colour is replaced by it. Color.parseColor throws
                    // IllegalArgumentException if the string is not a colour it can parse.
                    if (PreferencesHelper.getInstance().productConfigs?.config?.cores != null && !PreferencesHelper.getInstance().productConfigs?.config?.cores.isNullOrEmpty()) {
                        PreferencesHelper.getInstance().productConfigs?.config?.cores?.get(it)?.background?.let { bg -> color = Color.parseColor(bg) }
                    }
                }

                dateBackground?.mutate()?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
                (background as GradientDrawable).setStroke(2, color)

                itemWinnerBg.background = background
                itemWinnerDateBg.background = dateBackground
                // The date and time badges share one tinted drawable instance.
                itemWinnerTimeBg.background = dateBackground

                // Shows the first five characters. A value shorter than five characters makes
                // subSequence throw. For "ABCDE FGH", the date shows "ABCDE" and the time below
                // shows "FGH".
                itemWinnerDateTv.text = item.dataSorteioPrincipal?.subSequence(0, 5)
                // Takes the token after the first space as the time, or "" when there is none.
                itemWinnerTimeTv.text = (item.dataSorteioPrincipal?.split(" ")?.getOrNull(1) ?: "")
                itemWinnerPrizes.text = item.titulo

                itemWinnerPrizes.textColor = color
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the watcher added by the last bind, so a rebind can remove it first.
         */
        private var mSearchWatcher: TextWatcher? = null

        fun bind() {
            with(itemView) {
                calendarRl.setOnClickListener {
                    val bdpi = object : BaseDatePickerDialog.BaseDatePickerInterface {
                        override fun onDateSet(date: String) {
                            winnersSearchEt.setText(date)
                            // Picking a date replaces the field text and starts a search with it
                            // at once.
                            itemListener.onSearch(winnersSearchEt.text.toString(), mIsDaily)
                        }
                    }

                    BaseDatePickerDialog(context, bdpi).show()
                }

                // Without this removal, each rebind would stack one more watcher on the same
                // EditText.
                mSearchWatcher?.let { winnersSearchEt.removeTextChangedListener(it) }
                val searchWatcher = object: TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Only an emptied field starts a search, with "", to reset the results.
                        // Other typing waits for the search key.
                        if (s?.isEmpty() == true)
                            itemListener.onSearch("",  mIsDaily)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                }
                mSearchWatcher = searchWatcher
                winnersSearchEt.addTextChangedListener(searchWatcher)

                winnersSearchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                            winnersSearchEt.clearFocus()
                            // Going through the setter clears the rows right away, before the
                            // listener supplies new ones.
                            mList = ArrayList()
                            itemListener.onSearch(winnersSearchEt.text.toString(), mIsDaily)

                            // This runs after clearFocus, so the keyboard is hidden only if some
                            // view inside the header still has focus.
                            var view: View? = findFocus()

                            if (view != null) {
                                val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(view.windowToken, 0)
                            }
                        }
                        // Returning true consumes every editor action, including the ones that are
                        // not a search.
                        return true
                    }
                })
            }
        }
    }

    public interface WinnersItemListener {
        fun onSearch(text: String, isDaily: Boolean)
        fun onItemClicked(item: ResultValue)
    }
}
