/*
 * Renders one tutorial page from a first-access response: a centered title and description, an
 * image loaded with fit-center options, and, when flagged, buttons that open registration or
 * login. The response and flag travel in the fragment's arguments, set by the secondary
 * constructor and read lazily on first use in onCreateView. Both setup steps work on mView, so
 * they can only run after inflation.
 */
package br.com.telvazo.apcap.ui.tutorial

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.FirstAccessResponse
import br.com.telvazo.apcap.ui.login.createLoginIntent
import br.com.telvazo.apcap.ui.register.createRegisterActivityIntent
import br.com.telvazo.apcap.utils.extensions.loadImage

import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.activity_view_pager_tutorial.view.*

private const val ARG_FIRST_ACCESS = "firstAccess"
private const val ARG_SHOW_LAST_BUTTONS = "showLastButtons"

class ViewPagerTutorialFragment() : Fragment() {

    // Kept in the arguments, so the page survives the fragment's recreation.
    constructor(firstAccessResponse: FirstAccessResponse, showLastFragmentButtons: Boolean) : this() {
        arguments = Bundle().apply {
            putSerializable(ARG_FIRST_ACCESS, firstAccessResponse)
            putBoolean(ARG_SHOW_LAST_BUTTONS, showLastFragmentButtons)
        }
    }

    private lateinit var mView: View
    /**
     * Reads the argument on first access and caches it; the !! throws if the fragment was built
     * without arguments, so the two-argument constructor is the expected entry point.
     */
    private val mFirstAccessResponse by lazy { arguments!!.getSerializable(ARG_FIRST_ACCESS) as FirstAccessResponse }
    /**
     * Bundle.getBoolean returns false when the key is missing, so without arguments the buttons
     * stay hidden.
     */
    private val mShowLastFragmentButtons by lazy { arguments!!.getBoolean(ARG_SHOW_LAST_BUTTONS) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.activity_view_pager_tutorial, container, false)

        // Layout and listener setup both dereference mView, which is only initialized by the
        // inflation just above.
        setupLayout()
        setupListeners()

        return mView
    }

    private fun setupLayout() {

        mView.tutorial_title_text_view.text = mFirstAccessResponse.titulo
        // Centering is set in code, so any gravity given in the layout for this view is
        // overridden.
        mView.tutorial_title_text_view.gravity = Gravity.CENTER

        mView.tutorial_body_text_view.text = mFirstAccessResponse.descricao
        mView.tutorial_body_text_view.gravity = Gravity.CENTER

        // The same fit-center request is paired with CENTER_INSIDE on the view below, so the image
        // is scaled to fit without cropping.
        mView.tutorial_image_view.loadImage(mFirstAccessResponse.urlImagem, RequestOptions().fitCenter())
        mView.tutorial_image_view.scaleType = ImageView.ScaleType.CENTER_INSIDE

        // Register/login buttons are shown only on the last tutorial page
        if(mShowLastFragmentButtons){
            mView.tutorial_register_buttons_linearLayout.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden buttons take up no space on earlier pages.
            mView.tutorial_register_buttons_linearLayout.visibility = View.GONE
        }
    }

    private fun setupListeners() {
        mView.tutorial_not_registered_btn.setOnClickListener {
            // requireContext throws if the fragment is detached; clicks normally arrive only while
            // the view is attached.
            startActivity(requireContext().createRegisterActivityIntent(null))
        }

        mView.tutorial_registered_btn.setOnClickListener {
            startActivity(requireContext().createLoginIntent())
        }
    }

}
