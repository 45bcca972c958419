/*
 * Shows the blue-zone home screen: a greeting with the user's wallet balance and CAD count above a
 * list of vehicles. Each onStart creates and attaches a new presenter, builds the list adapter,
 * wires swipe-to-refresh and the buy-CAD row, then asks the presenter for configs, balance and
 * items. The presenter answers through the View methods below, which write into views looked up
 * under rootView, so onCreateView must have run first. Taps on list items and the add-car menu
 * action are forwarded to the presenter. The swipe gesture, the snackbar retry and closing the
 * alarm dialog all rerun the same three loads.
 */
package br.com.telvazo.apcap.ui.home.fragments.bluezone

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.AlarmResponse
import br.com.telvazo.apcap.data.remote.models.response.CadsResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.ui.alarm.ZonaAzulAlarmDialog
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.buycad.createBuyCadIntent
import br.com.telvazo.apcap.ui.common.WebViewIntent
import br.com.telvazo.apcap.ui.map.createMapActivityIntent
import br.com.telvazo.apcap.ui.newparking.createNewParkingIntent
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.snack
import br.com.telvazo.apcap.utils.extensions.str

import java.util.ArrayList

import org.jetbrains.anko.alert

class HomeZonaAzulFragment : BaseFragment(), HomeZonaAzulContract.View {

    /**
     * Replaced with a new instance on each onStart by setPresenter.
     */
    private lateinit var mPresenter: HomeZonaAzulContract.Presenter
    private lateinit var rootView: View;
    private lateinit var mAdapter: HomeZonaAzulAdapter

    companion object {

        /**
         * The arguments bundle is left empty; nothing in this class reads it.
         */
        fun newInstance(): HomeZonaAzulFragment {
            val fragment = HomeZonaAzulFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_blue_zone, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Running setup on every start rebuilds the adapter and reloads all data whenever the
        // fragment becomes visible again.
        setup()
    }

    /**
     * The presenter is created first because the adapter listener, the click listener and
     * sendRequest all call it; the request goes last, once the views are wired.
     */
    private fun setup() {
        setPresenter()
        setupAdapter()
        setupSwipeRefreshLayout()
        setupClickListeners()
        sendRequest()
    }

    private fun setupSwipeRefreshLayout() {

        var refreshLayout = rootView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refreshLayout.setOnRefreshListener { sendRequest() }

    }

    private fun setupClickListeners() {

        val addCadLinearLayout = rootView.findViewById<LinearLayout>(R.id.addCadLinearLayout)
        addCadLinearLayout.setOnClickListener { mPresenter.onBuyCadClicked() }

    }

    private fun setupAdapter() {

        mAdapter = HomeZonaAzulAdapter(activity!!,
                object : HomeZonaAzulAdapter.OnItemClickListener {

                    override fun onAlertClicked() {
                        mPresenter.onAlertClicked()
                    }

                    override fun onParkingLocalClicked(lat: Double, lon: Double) {
                        mPresenter.onParkingLocalClicked(lat, lon)
                    }

                    override fun onAddTimeClicked(vehicleId: Int) {
                        mPresenter.onAddTimeClicked(vehicleId)
                    }

                    override fun onNewVehicleClicked() {
                        mPresenter.onNewVehicleClicked()
                    }

                    override fun removeCar(vehicleId: Int, vehicleLicensePlate: String, position: Int) {
                        mPresenter.onRemoveLongClicked(vehicleId, vehicleLicensePlate, position)
                    }
                })
    }

    /**
     * The three loads are made in this order, and their results come back through methods such as
     * showBalance, displayItems and showListError.
     */
    private fun sendRequest() {

        mPresenter.loadConfigs()
        mPresenter.loadBalance()
        mPresenter.loadItems()

    }

    override fun setPresenter() {
        mPresenter = HomeZonaAzulPresenter()
        mPresenter.attachView(this)
    }

    override fun showBalance(balance: CadsResponse) {

        val userName = PreferencesHelper.getInstance().prefUserName
        // For a saved name of "Ana Souza", the first token "Ana" is shown as "Ana, seu saldo é:".
        var names = userName.split(" ")

        // Only the first name is shown in the greeting
        var firstName: String = userName
        if (names.size > 0) firstName = userName.split(" ")[0]

        var userNameTextView = rootView.findViewById<TextView>(R.id.userNameTextView)
        userNameTextView.text = "${firstName}, seu saldo é:"

        var balanceTextView = rootView.findViewById<TextView>(R.id.balanceTextView)
        // If carteira or saldo is null, the text is set to null and the field shows empty.
        balanceTextView.text = balance.carteira?.saldo?.formatCurrencyBRL()

        var cadTextView = rootView.findViewById<TextView>(R.id.cadTextView)
        // A missing CAD count is shown as "0 CAD"; a count of 5 gives "5 CAD".
        cadTextView.text = "%d CAD".format(balance.cads?.cad ?: 0)

    }

    override fun showLoader(loading: Boolean) {
        // This is the same spinner the user pulls to refresh, so the presenter can show and hide
        // it.
        var layout = rootView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        layout.isRefreshing = loading
    }

    override fun displayItems(vehicles: ArrayList<VehicleResponse>) {
        // The whole vehicle list is replaced, and the RecyclerView is set up again with the
        // adapter after each load.
        mAdapter.vehicles = vehicles
        var view = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        view.setup(mAdapter)
    }

    override fun showListError(message: String?) {
        // This looks the layout up through view, not rootView, and shows nothing if the fragment's
        // view no longer exists when the error arrives.
        var layout = view?.findViewById<CoordinatorLayout>(R.id.coordinatorLayout) ?: return
        // Falls back to a generic error text when the presenter gives no message.
        var msg = message ?: activity!!.getString(R.string.snack_error_msg)

        // Uses a literal retry label if the fragment has no activity.
        var retryLabel = activity?.str(R.string.snack_error_try_again_msg) ?: "Tente novamente"
        // The retry action reruns all three loads, not just the list.
        layout.snack(msg, retryLabel, { sendRequest() })
    }

    override fun showError(message: String?) {
        // No toast is shown once the fragment is detached from its activity.
        showLongToast(activity ?: return,
                message ?: getString(R.string.placeholder_error_label))
    }

    override fun showBuyCadActivity() {
        startActivity(createBuyCadIntent(activity!!))
    }

    override fun showAlertDialog(items: List<AlarmResponse>) {
        val dialog = ZonaAzulAlarmDialog(activity!!, items)
        // Closing the alarm dialog reloads the screen, so any change made in the dialog appears
        // right away.
        dialog.setOnDismissListener { sendRequest() }
        dialog.show()
    }

    override fun showParkingLocalActivity(lat: Double, lon: Double) {
        startActivity(activity!!.createMapActivityIntent(lat, lon))
    }

    override fun showAddTimeActivity(vehicleId: Int) {
        // The three new-parking screens use the same intent factory: one with a vehicle id, one
        // with openNewVehicle set, and one with no arguments.
        startActivity(activity!!
                .createNewParkingIntent(idVehicle = vehicleId))
    }

    override fun showNewVehicleActivity() {
        startActivity(activity!!.createNewParkingIntent(openNewVehicle = true))
    }

    override fun showNewParkingActivity() {
        startActivity(activity!!.createNewParkingIntent())
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Adding a car goes through the presenter, while help opens the rules web page directly.
        when (item?.itemId) {
            R.id.action_add_car -> {
                mPresenter.onAddCarClicked()
            }
            R.id.action_ic_help -> {
                startActivity(
                        WebViewIntent(
                                activity!!,
                                getString(R.string.bluezone_general_rules_title),
                                getString(R.string.bluezone_general_rules_url))
                )
            }
        }
        // The result always comes from the superclass, even when one of the cases above has
        // handled the item.
        return super.onOptionsItemSelected(item)
    }

    override fun showDeletionConfirmationDialog(vehicleId: Int, vehicleLicensePlate: String, position: Int) {
        // The license plate is put into the confirmation text so the user sees which car will be
        // removed.
        val message: String = getString(R.string.delete_car, vehicleLicensePlate)

        requireActivity().alert {
            this.setMessage(message)
            positiveButton(android.R.string.ok) {
                // Only the OK button passes the vehicle id and list position on to the presenter;
                // Cancel just closes the alert.
                mPresenter.onDeletionConfirmationClicked(vehicleId, position)
            }
            negativeButton(android.R.string.cancel) { }
        }.show()
    }

    override fun removeItem(position: Int) {
        // Drops only the row at the given position from the adapter, without reloading the list.
        mAdapter.removeVehicle(position)
    }
}
