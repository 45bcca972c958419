/*
 * Displays the body of the first post fetched by LoadingPresenter as a TextView inside container,
 * with pull-to-refresh and a retry snackbar both starting new loads. onCreate sets the layout,
 * toolbar and refresh listener, then setPresenter creates the presenter, attaches this view and
 * starts the first load. The presenter answers through displayLoading, displayItem and
 * displayError. Each successful load appends another TextView instead of replacing the earlier
 * one.
 */
package br.com.telvazo.apcap.ui.loadingactivity

import android.os.Bundle
import android.util.Log
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.PostsResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.utils.extensions.finishWithSlideTransition
import br.com.telvazo.apcap.utils.extensions.snack
import br.com.telvazo.apcap.utils.extensions.str

import kotlinx.android.synthetic.main.activity_loading.*

class LoadingActivityExpiration: ExpirationBaseActivity(), LoadingContract.View {

    private lateinit var mPresenter: LoadingContract.Presenter
    private val TAG: String = "LoadingActivityExpiration"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        setToolbar(str(R.string.loading_title), true)
        setSwipeRefresh()
        setPresenter()
    }

    override fun displayItem(item: PostsResponse){
        setData(item)
    }

    private fun setData(item: PostsResponse) {
        val textView = TextView(this)
        textView.text = item.body

        container.addView(textView)

    }

    // The snackbar's retry action runs the same loadItem as a swipe does.
    override fun displayError(msg: String?) {
        Log.e(TAG, msg)
        loadingViewCoordinator.snack(str(R.string.snack_error_msg),
                str(R.string.snack_error_try_again_msg),
                onClick = {
                    mPresenter.loadItem()
                })
    }

    private fun setSwipeRefresh() {
        swiperefresh.setOnRefreshListener {
            mPresenter.loadItem()
        }
    }

    // Builds a new presenter each time it is called, and the first load starts immediately after
    // attaching.
    override fun setPresenter() {

            mPresenter = LoadingPresenter()

        mPresenter.attachView(this)
        mPresenter.loadItem()
    }

    // The refresh control is re-enabled on every call, both when loading starts and when it ends.
    override fun displayLoading(loading: Boolean) {
        swiperefresh.isRefreshing = loading
        swiperefresh.isEnabled = true
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finishWithSlideTransition()
    }

}
