/*
 * Shows one winner's testimony as a page, with a photo, a name line and the text, and opens a
 * dialog with the same content when the page is tapped. The testimony is read lazily from the
 * fragment arguments, so it is still there after the no-argument constructor recreates the
 * fragment. onCreateView inflates and keeps the root view, and onViewCreated then fills it and
 * sets the click listener, so both of those steps rely on mView already being set.
 */
package br.com.telvazo.apcap.ui.winners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.WinnerFeedbackResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.dialogwinnerfeedback.WinnerFeedbackDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

private const val ARG_FEEDBACK = "winnerFeedback"

class WinnersTopFragment() : BaseFragment() {

    // Kept in the arguments, so the testimony survives the fragment's recreation.
    constructor(winnersFeedBack: WinnerFeedbackResponse) : this() {
        arguments = Bundle().apply { putSerializable(ARG_FEEDBACK, winnersFeedBack) }
    }

    /**
     * Read on first use; the non-null assertion throws if the fragment has no arguments.
     */
    private val mWinnerFeedbackResponse by lazy { arguments!!.getSerializable(ARG_FEEDBACK) as WinnerFeedbackResponse }
    private lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.item_view_pager_winner, container, false)
        mView = view

        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLayout()
        setListener()
    }

    private fun setupLayout(){

        // A null, empty or blank URL loads the placeholder directly; otherwise the placeholder
        // appears only if loading the URL fails. Both images are cropped to a circle.
        if (mWinnerFeedbackResponse.urlImagem.isNullOrBlank()) {
            val glide = Glide.with(context!!).load(R.drawable.placeholder_photo).apply(RequestOptions().centerCrop().circleCrop())
            glide.into(mView.findViewById<ImageView>(R.id.winnerFeedbackIv))
        } else {
            val glide = Glide.with(context!!).load(mWinnerFeedbackResponse.urlImagem).apply(RequestOptions().centerCrop().circleCrop().error(R.drawable.placeholder_photo))
            glide.into(mView.findViewById<ImageView>(R.id.winnerFeedbackIv))
        }

        mView.findViewById<TextView>(R.id.winnerFeedbackNameTv).apply {
            // The name, then " - ", then bairro; the dialog receives the same string.
            text = mWinnerFeedbackResponse.nomeCompleto + " - " + mWinnerFeedbackResponse.bairro
        }

        val testimonyTv = mView.findViewById<TextView>(R.id.winnerTestimonyTv).apply {
            text = mWinnerFeedbackResponse.descricao
        }

    }

    private fun setListener(){
        mView.setOnClickListener {
            // requireActivity throws if the fragment is no longer attached when the tap arrives.
            WinnerFeedbackDialog(requireActivity(), mWinnerFeedbackResponse.urlImagem, mWinnerFeedbackResponse.nomeCompleto + " - " + mWinnerFeedbackResponse.bairro, mWinnerFeedbackResponse.descricao).show()
        }
    }

}
