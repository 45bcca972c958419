/*
 * Screen that loads notification topics through a presenter and shows them in a sectioned list
 * whose switches send each change back to the presenter. onCreate sets the layout first, then
 * disables pull-to-refresh, then asks the presenter to load, which answers through the display
 * methods. The swipe layout serves only as a loading spinner. A list error shows a snackbar whose
 * action loads the list again.
 */
package br.com.telvazo.apcap.ui.topics

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.TopicResponse
import br.com.telvazo.apcap.data.remote.models.response.TopicsResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.snack

class TopicsActivityExpiration : ExpirationBaseActivity(), TopicsContract.View {

    // Property
    internal val mPresenter: TopicsContract.Presenter by lazy {
        // Created and attached on first use, which is the loadData call in onCreate, so the view
        // is attached before any request starts.
        val newPresenter: TopicsContract.Presenter = TopicsPresenter()
        newPresenter.attachView(this)
        return@lazy newPresenter
    }

    private val mAdapter: TopicsSectionAdapter by lazy {
        return@lazy TopicsSectionAdapter(this, object : TopicsSectionAdapter.OnCheckChangeListener {
            override fun onCheckChanged(topic: TopicResponse) {
                mPresenter.updateTopic(topic)
            }

        }).also {
            // Attaching here means the RecyclerView gets its adapter only when the first items
            // arrive, after setContentView has run.
            findViewById<RecyclerView>(R.id.topicsRv).setup(it)
        }
    }

    // Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topics)
        setToolbar(getString(R.string.notifications), true)
        setupViews()
        mPresenter.loadData()
    }

    private fun setupViews() {
        findViewById<SwipeRefreshLayout>(R.id.topicsSr).apply {
            // Kept disabled so the user cannot pull to refresh; only displayLoading turns it on,
            // and only while loading.
            this.isEnabled = false
        }
    }

    // Presenter Functions
    override fun displayItems(items: List<TopicsResponse>) {
        mAdapter.mList = items
    }

    override fun displayLoading(loading: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.topicsSr).isEnabled = loading
        findViewById<SwipeRefreshLayout>(R.id.topicsSr).isRefreshing = loading
    }

    override fun displayError(msg: String?) {
        // A null message falls back to the generic error text.
        Toast.makeText(this, msg ?: getString(R.string.placeholder_error_label), Toast.LENGTH_LONG).show()
    }

    override fun displayListError() {
        findViewById<CoordinatorLayout>(R.id.topicsCoordinator).snack(
                getString(R.string.snack_error_msg),
                getString(R.string.snack_error_try_again_msg),
                action = {
                    mPresenter.loadData()
                })
    }

    /**
     * Left empty because the lazy mPresenter already attaches itself to this view.
     */
    override fun setPresenter() {}
}
