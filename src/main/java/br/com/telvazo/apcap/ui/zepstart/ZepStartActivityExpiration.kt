/*
 * Shows an animated intro screen for a promotion game and hands the loaded game data on to the
 * game screen. onCreate builds the layout, starts a slide-in, posts a delayed reveal step and asks
 * the presenter to load data. The presenter answers through the View callbacks at the end of the
 * class. The posted runnable and the presenter both hold this activity, so onDestroy cancels the
 * one and detaches the other.
 */
package br.com.telvazo.apcap.ui.zepstart

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.ZepResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.zepgame.createZepGameWebViewIntent
import br.com.telvazo.apcap.utils.extensions.notImplementedFeature
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.translate

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_zep_start.*

import org.jetbrains.anko.internals.AnkoInternals

private const val DURATION = 500L

/**
 * Builds the intent that starts this screen; the extra key must match the one read when the
 * presenter is created.
 */
fun Context.createZepStartActivityIntent(idPromocao: Int?): Intent =
    AnkoInternals.createIntent(
        this, ZepStartActivityExpiration::class.java,
        arrayOf("br.com.ideamaker.apcapsp.EXTRA_PROMOTION_ID" to idPromocao)
    )

class ZepStartActivityExpiration : ExpirationBaseActivity(), ZepStartContract.View {

    override fun setPresenter() {}

    // Created on first access, which is loadData in onCreate, so the intent is read only once the
    // activity has it; a missing extra is read as 0.
    private val mPresenter: ZepStartContract.Presenter by lazy {
        ZepStartPresenter(intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_PROMOTION_ID", 0)).also {
            it.attachView(this)
        }
    }

    // Bound to the thread that constructs the activity; it runs the reveal step below.
    private val handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_zep_start)

        setupAnimation()

        setupListeners()

        mPresenter.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        // Keeps the reveal step from running on a destroyed activity if the screen is closed
        // within the first two seconds.
        handler.removeCallbacks(runnable)
    }

    private fun setupAnimation() {
        zepStartScrollRl.translate(R.anim.slide_in_down, 1000L)
        zepStartScrollRl.setVisible(true)
        // Schedules the reveal 2000 ms after the screen is created.
        handler.postDelayed(runnable, 2000L)
    }

    // Plays the gong and swaps the first image for the second one, then shows the play button
    private val runnable = Runnable {
        MediaPlayer.create(this, R.raw.gong).apply {
            setOnCompletionListener {
                // Frees the player once the sound finishes, since each reveal creates a new one.
                reset()
                release()
            }
        }.start()

        zepStartFirstIv.translate(R.anim.anim_fade_out, DURATION)
        // Hides the first image only after its 500 ms fade-out has had time to run, while the
        // second fades in over the same span.
        Handler().postDelayed({ zepStartFirstIv.setVisible(false) }, DURATION)
        zepStartSecondIv.setVisible(true)
        zepStartSecondIv.translate(R.anim.anim_fade_in, DURATION)
        zepStartBtn.setVisible(true)
    }

    private fun setupListeners() {
        zepStartHelpIv.setOnClickListener {
            notImplementedFeature()
        }
        zepStartCloseIv.setOnClickListener {
            finish()
        }

        zepStartBtn.setOnClickListener {
            mPresenter.onClickPlay()
        }
    }

    override fun displayError(msg: String?) {
        Toast.makeText(
            this, msg
            ?: getString(R.string.placeholder_error_label), Toast.LENGTH_LONG
        ).show()
    }

    override fun displayMessage(msg: String) {
        zepStartMessageTv.text = msg
    }

    override fun openGameActivity(zepResponse: ZepResponse) {
        // The response travels as a JSON string, and finishing here keeps the back button from
        // returning to this intro.
        startActivity(createZepGameWebViewIntent(Gson().toJson(zepResponse)))
        finish()
    }
}
