package br.com.telvazo.apcap.ui.common

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

/**
 * Asks for the next page when the list is scrolled to within VISIBLE_THRESHOLD rows of its end.
 * onLoadMore gets the number of pages asked for so far (1 on the first call) and the current item
 * count; no further call comes until the item count grows. Call resetState when the list starts
 * over from its first page.
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    private var currentPage = STARTING_PAGE_INDEX
    private var previousTotalItemCount = 0
    private var loading = true

    // With an adapter set, only its displayable items are counted, not its header and footer rows.
    private var adapter: SimpleBaseRecyclerViewAdapter? = null

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)

    fun setAdapter(adapter: SimpleBaseRecyclerViewAdapter) {
        this.adapter = adapter
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = adapter?.getDisplayableItemsCount() ?: layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // A shorter list means it was replaced, so counting starts over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = STARTING_PAGE_INDEX
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }

        // The requested page has arrived once the list grows.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, recyclerView)
            loading = true
        }
    }

    fun resetState() {
        currentPage = STARTING_PAGE_INDEX
        previousTotalItemCount = 0
        loading = true
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 5
        private const val STARTING_PAGE_INDEX = 0
    }
}
