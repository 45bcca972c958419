/*
 * Shows the user's used blue zone records in a RecyclerView and lets each one be shared as text.
 * Loading is handed to a presenter, which reports back through displayLoading, displayItems,
 * displayListError and displayError. The hosting activity is passed in through attachActivity and
 * is used only to offer a retry snackbar when the list fails to load. The adapter is built in
 * onViewCreated, so results that arrive before the view exists are ignored.
 */
package br.com.telvazo.apcap.ui.extract.usedbluezoneextract

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.UsedBlueZoneResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.extract.ExtractFragmentInterface
import br.com.telvazo.apcap.utils.extensions.setup

import org.jetbrains.anko.share

fun createUsedBlueZoneFragment():UsedBlueZoneFragment = UsedBlueZoneFragment()

class UsedBlueZoneFragment : BaseFragment(), UsedBlueZoneContract.View,
    ExtractFragmentInterface.Fragment {

    private var rootView: View? = null

    // Created on first access and bound to this fragment right away. That first access may be a
    // loadItems call from the host, or even onDestroy.
    private val mPresenter: UsedBlueZoneContract.Presenter by lazy {
        UsedBlueZonePresenter().apply {
            attachView(this@UsedBlueZoneFragment)
        }
    }

    // Stays null until the host calls attachActivity. Until then, list errors show no retry
    // snackbar.
    private var mActivity: ExtractFragmentInterface.Activity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_extract, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecycleView()
    }

    private var mAdapter:UsedBlueZoneAdapter? = null

    override fun loadItems(){
        mPresenter.loadItems()
    }

    override fun attachActivity(activity: ExtractFragmentInterface.Activity){
        mActivity = activity
    }

    private fun setRecycleView(){
        // Needs the fragment to be attached to an activity. It also needs onCreateView to have run
        // first, because rootView is read further down.
        mAdapter = activity!!.let {
            UsedBlueZoneAdapter(it, object : UsedBlueZoneAdapter.OnItemClickListener{

                override fun onShareClicked(item: UsedBlueZoneResponse) {
                    context?.let {
                        // Nullable fields are shared as empty text, except the plate. The value is
                        // formatted with the default locale: for example, 2.5 becomes " R$2.50"
                        // where the decimal separator is a dot.
                        it.share(
                            "${getString(R.string.extract_used_blue_zone_plate)} ${item.placa}\n" +
                                "${getString(R.string.extract_used_blue_zone_titular)} ${item.titular ?: ""}\n" +
                                "${getString(R.string.extract_used_blue_zone_local)} ${item.local ?: ""}\n" +
                                "${getString(R.string.extract_used_blue_zone_expires)} ${item.fimVigencia ?: ""}\n" +
                                "${getString(R.string.extract_bought_auth_number)} ${item.autenticacao ?: ""}\n" +
                                "${getString(R.string.extract_used_blue_zone_price)}${String.format(" R$%.2f\n", item.valor)}" +
                                "${getString(R.string.extract_used_blue_zone_processing)} ${item.dataProcessamento ?: ""}")
                    }
                }
            })
        }

        rootView?.findViewById<RecyclerView>(R.id.fragmentExtractRv)?.setup(mAdapter!!)

    }

    override fun displayItems(items: List<UsedBlueZoneResponse>) {
        // mAdapter is null before onViewCreated, so items delivered earlier are dropped.
        mAdapter?.mInsuranceList = items
    }

    override fun displayError(msg: String?) {
        val message = msg
            ?: getString(R.string.placeholder_error_label)
        Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
    }

    override fun displayListError() {
        // The retry action sends the same request again through the presenter.
        mActivity?.displaySnack {
            loadItems()
        }
    }

    override fun displayLoading(loading: Boolean) {
        rootView?.findViewById<SwipeRefreshLayout>(R.id.fragmentExtractSwipeRefresh)?.setRefreshing(loading)
        rootView?.findViewById<SwipeRefreshLayout>(R.id.fragmentExtractSwipeRefresh)?.setEnabled(loading)
    }



    override fun onDestroy() {
        // Disposes pending requests before teardown. Because the presenter is lazy, this line can
        // create it here for the first time.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun setPresenter() {

    }

}
