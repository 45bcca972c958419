package br.com.telvazo.apcap.utils.extensions

import android.support.annotation.AnimRes
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView

/**
 * Shows the view, or hides it: GONE by default, INVISIBLE (keeping its space) with invisible.
 */
fun View.setVisible(visible: Boolean = true, invisible: Boolean = false) {
    visibility = when {
        visible -> View.VISIBLE
        invisible -> View.INVISIBLE
        else -> View.GONE
    }
}

/**
 * Sets the adapter with a layout manager (a vertical list unless one is given) and an optional
 * item decoration.
 */
fun RecyclerView.setup(
        adapter: RecyclerView.Adapter<*>,
        layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context),
        divider: RecyclerView.ItemDecoration? = null
) {
    this.layoutManager = layoutManager
    divider?.let { addItemDecoration(it) }
    this.adapter = adapter
}

private fun makeSnack(view: View, message: String, actionText: String, action: () -> Unit, duration: Int): Snackbar {
    return Snackbar.make(view, message, duration).setAction(actionText) { action() }
}

/**
 * A snackbar with an action button that stays until the action is taken or it is dismissed; the
 * caller shows it.
 */
fun getSnack(view: View, message: String, actionText: String, action: () -> Unit): Snackbar =
        makeSnack(view, message, actionText, action, Snackbar.LENGTH_INDEFINITE)

/**
 * Shows a snackbar with an action button. With show it stays until the action is taken or another
 * snackbar replaces it; without, it goes away after a while.
 */
fun View.snack(message: String, actionText: String, action: () -> Unit, show: Boolean = true) {
    makeSnack(this, message, actionText, action, if (show) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG).show()
}

/**
 * The same snackbar, for callers that name the action onClick or pass it after the parentheses.
 */
@JvmName("snackOnClick")
fun View.snack(message: String, actionText: String, onClick: () -> Unit) {
    snack(message, actionText, onClick, true)
}

/**
 * The same snackbar, for callers that pass the view as the first argument.
 */
@JvmName("snackOn")
fun snack(view: View, message: String, actionText: String, action: () -> Unit) {
    view.snack(message, actionText, action)
}

/**
 * Like snack, but raised by the height of the navigation bar, for screens drawn behind it.
 */
fun View.snackWithNavBarMarginBottom(message: String, actionText: String, action: () -> Unit, show: Boolean = true) {
    val snackbar = makeSnack(this, message, actionText, action, if (show) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG)
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resourceId > 0) {
        val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin += resources.getDimensionPixelSize(resourceId)
        snackbar.view.layoutParams = params
    }
    snackbar.show()
}

/**
 * Plays the animation resource on the view over the given time.
 */
fun View.translate(@AnimRes animRes: Int, duration: Long) {
    val animation = AnimationUtils.loadAnimation(context, animRes)
    animation.duration = duration
    startAnimation(animation)
}

fun ImageView.loadImage(url: String?, options: RequestOptions = RequestOptions()) {
    Glide.with(context).load(url).apply(options).into(this)
}

/**
 * Calls listener with the new text after every change.
 */
fun EditText.afterTextChanged(listener: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            listener(editable.toString())
        }
    })
}

/**
 * Releases the loader, and with it its service connection, once its thumbnail has loaded or
 * failed to load.
 */
fun YouTubeThumbnailLoader.releaseWhenLoaded() {
    setOnThumbnailLoadedListener(object : YouTubeThumbnailLoader.OnThumbnailLoadedListener {
        override fun onThumbnailLoaded(view: YouTubeThumbnailView?, videoId: String?) {
            release()
        }

        override fun onThumbnailError(view: YouTubeThumbnailView?, reason: YouTubeThumbnailLoader.ErrorReason?) {
            release()
        }
    })
}
