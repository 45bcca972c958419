/*
 * Fetches coupon pages from CouponDataSource and pushes them to the attached view, keeping the
 * results of earlier pages. loadData and updateSearchResult each build a PaginationRequest and
 * send successful results to displayItems. numberOfPages is taken from the latest response and
 * drives hasMorePages. detachView disposes pending subscriptions and drops the view.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import br.com.telvazo.apcap.data.remote.datasources.CouponDataSource
import br.com.telvazo.apcap.data.remote.models.request.PaginationRequest
import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.data.remote.models.response.CouponsResponse
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable

class CouponsPresenter : CouponsContract.Presenter {

    /**
     * Nullable so that callbacks arriving after detachView do nothing.
     */
    private var view: CouponsContract.View? = null
    private var items: MutableList<CouponResponse> = mutableListOf()
    private var visibleItems: List<CouponResponse> = listOf()
    /**
     * Zero until a response arrives, so hasMorePages returns false before the first load.
     */
    private var numberOfPages = 0
    private val compositeDisposable = CompositeDisposable()

    override fun loadData(page: Int, product: String) {

        // Only the first page shows the loading indicator, and later pages are added quietly.
        if (page == INITIAL_PAGE) {
            view?.displayLoading(true)
        }

        val request = PaginationRequest(
            produto = product,
            pagina = page,
            limite = 10
        )

        compositeDisposable.add(CouponDataSource.getCoupons(request)
            .singleSubscribe(
                success = {
                    view?.displayLoading(false)
                    displayItems(it, page == INITIAL_PAGE)
                },
                error = {
                    view?.displayLoading(false)
                    view?.displayListError()
                }
            ))
    }

    override fun hasMorePages(page: Int): Boolean {
        // With totalPages 3, pages 1 to 3 return true and page 4 returns false.
        return page <= numberOfPages
    }

    private fun displayItems(items: CouponsResponse, isInitialPage: Boolean) {
        numberOfPages = items.totalPages ?: 0

        val list = mutableListOf<CouponResponse>().apply {
            addAll(items.values)
        }

        // A first page replaces the accumulated list, and any other page is appended, so
        // requesting the same page twice adds its items twice.
        if (isInitialPage) {
            this.items = list
        } else {
            this.items.addAll(list)
        }

        // visibleItems points to the same list instance as items.
        this.visibleItems = this@CouponsPresenter.items
        view?.displayItems(this.visibleItems)
    }

    override fun updateSearchResult(text: String?, page: Int, product: String) {

        if (page == INITIAL_PAGE) {
            view?.displayLoading(true)
        }

        val request = PaginationRequest(
            produto = product,
            pagina = null,
            limite = 50,
            q = text
        )

        compositeDisposable.add(CouponDataSource.getCoupons(request)
            .singleSubscribe(
                success = {
                    view?.displayLoading(false)
                    displayItems(it, page == INITIAL_PAGE)
                },
                error = {
                    view?.displayLoading(false)
                    view?.displayError(it.message)
                }
            ))
    }

    override fun attachView(mvpView: CouponsContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        compositeDisposable.dispose()
        view = null
    }

    override fun onItemClicked(item: CouponResponse, product: String) {
        view?.openCouponDetail(item, product)
    }
}
