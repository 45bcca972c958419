/*
 * Shows a pull-to-refresh list of posts and acts as the view for a SimpleListPresenter. onCreate
 * inflates the layout, builds the adapter and refresh listener, then creates the presenter,
 * attaches this activity and starts the first load. Tapping any item opens the loading screen with
 * a slide transition. A failed load shows a snackbar whose action retries through the presenter.
 */
package br.com.telvazo.apcap.ui.simplelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.Log

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.PostsResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.loadingactivity.createLoadingActivityIntent
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.snack
import br.com.telvazo.apcap.utils.extensions.startActivitySlideTransition
import br.com.telvazo.apcap.utils.extensions.str

import org.jetbrains.anko.intentFor

/**
 * Builds an explicit Intent for this activity with Anko's intentFor, carrying no extras.
 */
fun Context.createSimpleListIntent() :Intent = intentFor<SimpleListActivityExpiration>()

class SimpleListActivityExpiration : ExpirationBaseActivity(), SimpleListContract.View {
    private lateinit var mAdapter: SimpleListAdapter
    private lateinit var mPresenter: SimpleListContract.Presenter
    private val TAG = "LoadingActivityExpiration"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_swiped_recycler_view)
        setToolbar(str(R.string.simple_list_title), false)
        // Runs before setPresenter so mAdapter is initialised before the presenter can deliver
        // items to displayItems.
        setRecyclerView()
        setPresenter()
    }

    override fun displayItems(items: List<PostsResponse>) {
        mAdapter.setMList(items)
    }

    override fun displayError(msg: String?) {
        Log.e(TAG, msg)
        val swipedRecyclerViewCoordinator = findViewById<CoordinatorLayout>(R.id.swipedRecyclerViewCoordinator)
        // The snackbar action calls loadItems again, repeating the same request as a swipe
        // refresh.
        swipedRecyclerViewCoordinator.snack(
                str(R.string.snack_error_msg),
                str(R.string.snack_error_try_again_msg),
                { mPresenter.loadItems() },
                show =  false)
    }

    private fun setRecyclerView() {
        mAdapter = SimpleListAdapter(this, object : SimpleListAdapter.OnItemClickListener {
            // The clicked item is ignored; every tap opens the same loading screen.
            override fun onItemClicked(item: PostsResponse) {
                startActivitySlideTransition(createLoadingActivityIntent())
            }

        })
        // Pull-to-refresh reruns the initial load; the spinner is stopped only when the presenter
        // calls displayLoading(false) on success or error.
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener { mPresenter.loadItems() }
        findViewById<RecyclerView>(R.id.recyclerview).setup(mAdapter)
    }

    override fun setPresenter() {
        mPresenter = SimpleListPresenter()
        mPresenter.attachView(this)
        //Start loading items
        mPresenter.loadItems()
    }

    override fun displayLoading(loading: Boolean) {
        // Drives the same refresh spinner, so loads started by the presenter look identical to a
        // user swipe.
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = loading
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
