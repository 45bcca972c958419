/*
 * Loads paged winner results for one product and shows them in the attached view, either filtered
 * by a search text or unfiltered. Both entry points build a ten-per-page PaginationRequest and
 * subscribe through the shared disposable bag. On success they store the total page count and hand
 * the values to displayItems, which replaces the list on the first page and appends on later ones.
 * The view is nullable, so once detachView runs the view calls are skipped while the list still
 * updates.
 */
package br.com.telvazo.apcap.ui.winners

import br.com.telvazo.apcap.data.remote.datasources.WinnersDataSource
import br.com.telvazo.apcap.data.remote.models.request.PaginationRequest
import br.com.telvazo.apcap.data.remote.models.response.ResultValue
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class WinnersContentPresenter(private val mProduct: String) : WinnersContentContract.Presenter {

  private var mView: WinnersContentContract.View? = null

  private val mDisposableBag = CompositeDisposable()

  private var mItems = mutableListOf<ResultValue>()
  private var mVisibleItems = emptyList<ResultValue>()

  private var numberOfPages = 1
  // The search whose results are shown; the next pages keep it, and a load of the first page ends it.
  private var mSearch = ""
  private val couponsPerPage = 10

  override fun updateSearchResult(search: String, page: Int?) {
    mSearch = search
    // Only the first page shows the loading indicator; later pages load without it.
    if (page == INITIAL_PAGE) mView?.displayLoading(true)
    val request = PaginationRequest(mProduct, page, couponsPerPage, search)
    mDisposableBag.add(WinnersDataSource.getWinners(request).singleSubscribe(
        {
          mView?.displayLoading(false)
          // A missing total becomes 0, so hasMorePages then returns false for every page from 1
          // on.
          numberOfPages = it.totalPages ?: 0
          displayItems(it.values, page == INITIAL_PAGE)
        },
        {
          mView?.displayLoading(false)
          mView?.displayError(it.message)
        }
    ))
  }

  /**
   * Pages are 1-based: with totalPages 3, pages 1 to 3 count as more and page 4 does not.
   */
  override fun hasMorePages(page: Int) = page <= numberOfPages

  override fun loadCoupons(page: Int) {
    if (page == INITIAL_PAGE) {
      mSearch = ""
      mView?.displayLoading(true)
    }
    val request = PaginationRequest(mProduct, page, couponsPerPage, mSearch)
    mDisposableBag.add(WinnersDataSource.getWinners(request).singleSubscribe(
        {
          mView?.displayLoading(false)
          numberOfPages = it.totalPages ?: 0
          displayItems(it.values, page == INITIAL_PAGE)
        },
        {
          mView?.displayLoading(false)
          mView?.displayError(it.message)
        }
    ))
  }

  private fun displayItems(items: List<ResultValue>, isInitialPage: Boolean) {
    // A first page copies into a new list, dropping earlier results; later pages append, so 10
    // plus 10 gives 20 items.
    if (isInitialPage) mItems = items.toMutableList()
    else mItems.addAll(items)

    // Both fields now refer to the same list, not a copy.
    mVisibleItems = mItems
    mView?.displayItems(mVisibleItems)
  }

  override fun attachView(mvpView: WinnersContentContract.View?) {
    mView = mvpView
  }

  override fun detachView() {
    mView = null
  }
}
