/*
 * Shows a single image in a zoomable view laid out to the window size, with a close button that
 * dismisses the dialog.
 */
package br.com.telvazo.apcap.ui.dialogimage

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jsibbold.zoomage.ZoomageView

class ImageDialog(context: Context, private val mImageUrl: String?) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_image)
        setLayoutToMatchWindowSize()

        // A null, empty or whitespace-only URL loads the placeholder directly. Otherwise Glide
        // loads the URL and shows the same placeholder if the load fails. Both paths centre the
        // image inside the view.
        if (mImageUrl.isNullOrBlank()) {
            Glide.with(context)
                .load(R.drawable.placeholder_photo)
                .apply(RequestOptions().centerInside())
                .into(findViewById<ZoomageView>(R.id.imageDialogIv))
        } else {
            Glide.with(context)
                .load(mImageUrl)
                .apply(RequestOptions().centerInside().error(R.drawable.placeholder_photo))
                .into(findViewById<ZoomageView>(R.id.imageDialogIv))
        }

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
    }
}
