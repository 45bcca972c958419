/*
 * Shows the list of video tutorials inside the expiration base screen and opens a tapped video
 * outside the app. onCreate sets the layout and toolbar, creates and attaches a
 * VideoTutorialsPresenter and wires the adapter to the RecyclerView. Only then does it ask the
 * presenter for tutorials, which come back through displayTutorials into the adapter.
 */
package br.com.telvazo.apcap.ui.videostutorial

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.TutorialClass
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.str

class VideoTutorialsActivityExpiration: ExpirationBaseActivity(), VideoTutorialsContract.View {

    private lateinit var mPresenter: VideoTutorialsContract.Presenter
    private lateinit var mAdapter: VideoTutorialsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    private fun setup() {
        setContentView(R.layout.activity_video_tutorials)
        setToolbar(title = str(R.string.video_tutorials_title), displayHomeAsUpEnabled = true)
        setPresenter()
        // The adapter must exist before getTutorials, because the presenter answers at once
        // through displayTutorials, which uses the lateinit mAdapter.
        setRecyclerView()
        mPresenter.getTutorials()
    }

    override fun setPresenter() {
        mPresenter = VideoTutorialsPresenter()
        mPresenter.attachView(this)
    }

    private fun setRecyclerView() {
        mAdapter = VideoTutorialsAdapter(this@VideoTutorialsActivityExpiration, object: VideoTutorialsAdapter.OnItemClickListener {
            override fun onItemClicked(item: TutorialClass) {
                watchYoutubeVideo(item.urlVideo)
            }
        })
        findViewById<RecyclerView>(R.id.video_tutorials_recyclerView).setup(mAdapter)
    }

    /**
     * Parses the tutorial's urlVideo as a URI and opens it with ACTION_VIEW. An
     * ActivityNotFoundException triggers one more attempt, and a second failure is passed to
     * showError with its message or an empty string.
     */
    fun watchYoutubeVideo(id: String) {
        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse(id))
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(id))
        try {
            this@VideoTutorialsActivityExpiration.startActivity(appIntent)
        } catch (ex: ActivityNotFoundException) {
            try {
                this@VideoTutorialsActivityExpiration.startActivity(webIntent)
            } catch (e: ActivityNotFoundException) {
                showError(e.message.orEmpty())
            }
        }

    }

    override fun displayTutorials(tutorials: List<TutorialClass>) {
        mAdapter.setItems(tutorials)
    }

    override fun displayloading(loading: Boolean) {
        // TODO: fill
    }

    override fun showError(message: String) {
        // TODO: fill
    }
}
