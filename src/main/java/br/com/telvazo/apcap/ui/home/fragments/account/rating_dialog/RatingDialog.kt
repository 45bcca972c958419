/*
 * Dialog that asks the user to rate the app, wired to a presenter it creates in onCreate and
 * detaches when it leaves the window. On open it animates the stars until the first touch. From
 * then on, choosing 4 or 5 stars sends the user to the store and closes the dialog, while a lower
 * rating reveals a comment field. The accept button checks that a rating exists, then passes the
 * rating and comment to the presenter, which reports back through displayLoading, displaySuccess
 * and displayError. The userInteract flag is shared by the animation, the touch listener and the
 * change listener.
 */
package br.com.telvazo.apcap.ui.home.fragments.account.rating_dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RatingBar

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.showLongToast

import kotlinx.android.synthetic.main.dialog_rating.*

class RatingDialog(context: Context) : BaseDialog(context), RatingDialogContract.View {

    private lateinit var mPresenter: RatingDialogContract.Presenter
    // Set by the first touch on the stars. It stops the animation, and it keeps the animation's
    // own rating changes from being treated as the user's choice.
    private var userInteract = false
    // The next star count the animation shows. It runs 1 to 5, and at 6 the stars are cleared and
    // no further step is posted.
    private var starsCounter = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rating)
        setLayoutToMatchWindowSize()
        setup()
        // Fills the stars one by one on open, then clears them, unless the user touches them first
        object : Runnable {
            override fun run() {
                if (userInteract) return
                if (starsCounter <= 5) {
                    rating.rating = (starsCounter).toFloat()
                    starsCounter++
                    Handler().postDelayed(this, 150)
                } else if (starsCounter == 6) {
                    rating.rating = 0f
                }
            }
        }.run()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing the presenter's subscriptions here stops a pending request from calling back
        // into a dialog that is gone.
        mPresenter.detachView()
    }

    private fun setup() {
        setPresenter()
        setOnClickListener()
        dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        rating_comment_edit_text.imeOptions = EditorInfo.IME_ACTION_DONE
        rating_comment_edit_text.setRawInputType(InputType.TYPE_CLASS_TEXT)
        // The comment field stays hidden until the user picks fewer than 4 stars.
        rating_comment_edit_text.visibility = View.GONE
    }

    private fun setOnClickListener() {
        dialog_accept_button.setOnClickListener {
            // Hides the keyboard first so it does not cover the toast or the loading state.
            closeKeyboard(rating_comment_edit_text.windowToken)
            // The rating is truncated, so any value below 1 (for example 0.5) counts as no rating
            // and is refused.
            if (rating.rating.toInt() == 0) {
                context.showLongToast("Por favor, preencha a sua nota clicando nas estrelas")
            } else {
                mPresenter.sendRating(rating.rating, rating_comment_edit_text.text)
            }
        }

        rating.setOnTouchListener { _, _ ->
            userInteract = true
            // Returning false lets the RatingBar still handle the touch and change its rating.
            false
        }

        // Fires for programmatic changes too, which is why it acts only after userInteract is set.
        rating.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
            if (userInteract) {
                when (rating.toInt()) {
                    5, 4 -> {
                        rating_comment_edit_text.visibility = View.GONE
                        val appPackageName = context.packageName
                        try {
                            // Tries the store app's market scheme first. If no activity can handle
                            // it, the catch opens the same listing on the web.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
                            ContextCompat.startActivity(context, intent, null)
                        } catch (anfe: ActivityNotFoundException) {
                            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
                            ContextCompat.startActivity(context, marketIntent, null)
                        }
                        // This path closes the dialog without sending a rating to the presenter.
                        dismiss()
                    }
                    else -> {
                        rating_comment_edit_text.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    private fun closeKeyboard(windowToken: IBinder) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun displayLoading(loading: Boolean) {
        dialog_accept_button.setLoading(loading)
    }

    override fun displaySuccess() {
        dismiss()
        context.showLongToast(context.getString(R.string.rating_dialog_success))
    }

    override fun displayError() {
        context.showLongToast(context.getString(R.string.error_rate_app))
    }

    override fun setPresenter() {
        mPresenter = RatingDialogPresenter()
        mPresenter.attachView(this)
    }

}
