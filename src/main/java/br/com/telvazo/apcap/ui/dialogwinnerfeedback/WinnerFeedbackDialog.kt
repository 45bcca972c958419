/*
 * Shows a winner's photo, name and testimony in a dialog. All three values come from the
 * constructor and are bound once in onCreate, after setContentView, because the synthetic view
 * references need the layout to be set first.
 */
package br.com.telvazo.apcap.ui.dialogwinnerfeedback

import android.content.Context
import android.os.Bundle

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.dialog_winner_feedback.*

class WinnerFeedbackDialog(
    context: Context,
    private var imageUrl: String?,
    private var name: String?,
    private var feedback: String?
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_winner_feedback)
        Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions().circleCrop().error(R.drawable.ic_profile_placeholder))
                .into(winnerFeedbackIv)
        winnerFeedbackNameTv.text = name
        winnerTestimonyTv.text = feedback
    }
}
