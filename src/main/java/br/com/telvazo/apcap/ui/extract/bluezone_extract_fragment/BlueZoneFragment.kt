/*
 * Shows the blue zone layout and passes a Uri to the hosting context when that context implements
 * the listener interface. newInstance puts two strings into the arguments Bundle, and onCreate
 * reads them back into fields. The listener is set in onAttach and cleared in onDetach, so events
 * are forwarded only while the fragment is attached.
 */
package br.com.telvazo.apcap.ui.extract.bluezone_extract_fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R

/**
 * A simple [Fragment] subclass that forwards interaction events to its
 * [BlueZoneFragment.OnFragmentInteractionListener], when one is set.
 */
class BlueZoneFragment : Fragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null

    private var mListener: BlueZoneFragment.OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is built with the plain constructor instead of
        // newInstance, and both fields then stay null.
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blue_zone, container, false)
    }

    /**
     * Does nothing when no listener is set, because the safe call skips a null listener.
     */
    fun onButtonPressed(uri: Uri) {
        mListener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is BlueZoneFragment.OnFragmentInteractionListener) {
            mListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Receives interaction events from this fragment.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * The keys written here must match the ones onCreate reads.
         */
        fun newInstance(param1: String, param2: String): BlueZoneFragment {
            val fragment = BlueZoneFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
