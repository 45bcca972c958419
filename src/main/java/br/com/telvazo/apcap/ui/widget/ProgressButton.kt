package br.com.telvazo.apcap.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.widget.CircularProgressDrawable
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import br.com.telvazo.apcap.R

/**
 * A button that can show a spinning progress circle in place of its text while an action runs.
 */
class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    private val progress = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        callback = this@ProgressButton
    }

    private var loading = false

    // The text hidden while loading, put back when loading ends.
    private var textBeforeLoading: CharSequence? = null

    /**
     * While loading, the text is replaced by the progress circle and clicks are ignored.
     */
    fun setLoading(loading: Boolean) {
        if (this.loading == loading) return
        this.loading = loading
        isClickable = !loading
        if (loading) {
            textBeforeLoading = text
            text = ""
            progress.setColorSchemeColors(currentTextColor)
            progress.start()
        } else {
            progress.stop()
            text = textBeforeLoading
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (loading) {
            val centerX = width / 2
            val centerY = height / 2
            val half = height / 4
            progress.setBounds(centerX - half, centerY - half, centerX + half, centerY + half)
            progress.draw(canvas)
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        return who === progress || super.verifyDrawable(who)
    }

    // The circle only spins while the button is on screen.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (loading) progress.start()
    }

    override fun onDetachedFromWindow() {
        progress.stop()
        super.onDetachedFromWindow()
    }
}
