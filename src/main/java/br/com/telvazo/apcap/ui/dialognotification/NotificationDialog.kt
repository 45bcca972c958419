/*
 * Shows a NotificationModel in a full-screen dialog that cannot be cancelled. It shows a title, an
 * optional subtitle, an optional image, and positive and negative buttons. Tapping the image opens
 * the model's imageLink, if there is one, in a viewing activity. The positive button starts the
 * deep-link intent built from the notification, when one is returned, and then dismisses. The
 * negative button only dismisses, and the back key is ignored.
 */
package br.com.telvazo.apcap.ui.dialognotification

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.retrieveNotificationDeeplinkIntent
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.bumptech.glide.Glide

class NotificationDialog(context: Context, private val notification: NotificationModel) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_notification)

        // The transparent window background plus MATCH_PARENT sizing lets the layout's own rounded
        // background show across the whole screen.
        window!!.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // Together with the empty onBackPressed, this leaves the two buttons as the only way to
        // close the dialog.
        setCancelable(false)

        findViewById<LinearLayout>(R.id.notificationDialogLl)
                .setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)

        findViewById<LinearLayout>(R.id.dialogZepHeaderLl)
                .setVisible(false)

        findViewById<TextView>(R.id.notificationDialogTitleTv)
                .text = notification.title

        // A null subtitle passes false to setVisible on the body view instead of setting its text.
        if (notification.subtitle != null) {
            findViewById<TextView>(R.id.notificationDialogBodyTv)
                    .text = notification.subtitle
        } else {
            findViewById<TextView>(R.id.notificationDialogBodyTv)
                    .setVisible(false)
        }

        // With no imageUrl, the image card gets setVisible(false) and Glide is never called.
        if (notification.imageUrl != null) {
            Glide.with(context)
                    .load(notification.imageUrl)
                    .into(findViewById<ImageView>(R.id.notificationDialogIv))
        } else {
            findViewById<CardView>(R.id.notificationDialogImageCv)
                    .setVisible(false)
        }

        // The click listener is attached whether or not the card was hidden. With a null
        // imageLink, a tap does nothing.
        findViewById<CardView>(R.id.notificationDialogImageCv).setOnClickListener {
            notification.imageLink?.let {
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(it)
                    context.startActivity(this)
                }
            }
        }

        findViewById<ProgressButton>(R.id.notificationDialogNegativeBtn).setOnClickListener { dismiss() }
        // A null buttonText falls back to the okay string resource.
        findViewById<ProgressButton>(R.id.notificationDialogPositiveBtn).text = notification.buttonText
                ?: context.getString(R.string.okay)
        findViewById<ProgressButton>(R.id.notificationDialogPositiveBtn).setOnClickListener {
            // A null intent skips straight to dismiss, so the dialog closes either way.
            context.retrieveNotificationDeeplinkIntent(notification)?.apply {
                context.startActivity(this)
            }

            dismiss()
        }
    }

    // Back is ignored; the dialog closes only through its buttons.
    override fun onBackPressed() {
    }
}
