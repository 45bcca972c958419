/*
 * Shows the blue-zone home screen: a greeting with the user's balance, a CAD count and a
 * swipe-refreshable list of vehicles. The activity is the passive view of a HomeZonaAzulPresenter.
 * It forwards taps from the adapter, menu and button to the presenter and gets results back
 * through the contract's show and display callbacks. Resume, swipe, snackbar retry and
 * alarm-dialog dismissal all reload through sendRequest. The top-level functions at the end choose
 * whether callers reach this activity or the general home screen.
 */
package br.com.telvazo.apcap.ui.homezonaazul

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.AlarmResponse
import br.com.telvazo.apcap.data.remote.models.response.CadsResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.ui.alarm.ZonaAzulAlarmDialog
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.buycad.createBuyCadIntent
import br.com.telvazo.apcap.ui.common.WebViewIntent
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.home.fragments.bluezone.HomeZonaAzulAdapter
import br.com.telvazo.apcap.ui.home.fragments.bluezone.HomeZonaAzulContract
import br.com.telvazo.apcap.ui.home.fragments.bluezone.HomeZonaAzulPresenter
import br.com.telvazo.apcap.ui.map.createMapActivityIntent
import br.com.telvazo.apcap.ui.newparking.createNewParkingIntent
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.snack
import br.com.telvazo.apcap.utils.extensions.str

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_home_zona_azul.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.intentFor

class HomeZonaAzulActivityExpiration : ExpirationBaseActivity(),
                                                     HomeZonaAzulContract.View {

    override fun setPresenter() {
    }

    /**
     * Reloads each time the screen returns to the foreground, so changes made in the screens it
     * launched are shown.
     */
    override fun onResume() {
        super.onResume()
        sendRequest()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Reading presenter here creates and attaches it if nothing touched it earlier.
        presenter.detachView()
    }

    /**
     * Built on first access and attached to this view at once, so presenter callbacks have a view
     * until onDestroy detaches it.
     */
    val presenter : HomeZonaAzulContract.Presenter by lazy {
        HomeZonaAzulPresenter().also {
            it.attachView(this)
        }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    /**
     * Built on first access, which also attaches it to recyclerView, so it must not be touched
     * before setContentView. Each callback only forwards to the presenter, which decides what
     * screen or dialog follows.
     */
    private val adapter : HomeZonaAzulAdapter by lazy {
        HomeZonaAzulAdapter(this,
                object: HomeZonaAzulAdapter.OnItemClickListener {

                    override fun onAlertClicked() {
                        presenter.onAlertClicked()
                    }

                    override fun onParkingLocalClicked(lat : Double, lon : Double) {
                        presenter.onParkingLocalClicked(lat, lon)
                    }

                    override fun onAddTimeClicked(vehicleId : Int) {
                        presenter.onAddTimeClicked(vehicleId)
                    }

                    override fun onNewVehicleClicked() {
                        presenter.onNewVehicleClicked()
                    }

                    override fun removeCar(vehicleId : Int, vehicleLicensePlate : String, position : Int) {
                        presenter.onRemoveLongClicked(vehicleId, vehicleLicensePlate, position)
                    }

                }).also {
            recyclerView.setup(it)
        }
    }

    private fun setup() {
        // Runs first because the toolbar logo, swipe layout, button and list used below come from
        // this layout.
        setContentView(R.layout.activity_home_zona_azul)

        setToolbar("", true)

        Glide.with(this)
                .load("https://cdn.example/imagens-produtos-compra/zonaazul.png")
                .into(toolbarLogo)

        setupSwipeRefreshLayout()
        setupClickListeners()

        sendRequest()
    }

    private fun setupSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener {
            sendRequest()
        }
    }

    private fun setupClickListeners() {
        addCadLinearLayout.setOnClickListener {
            presenter.onBuyCadClicked()
        }
    }

    /**
     * The three loads are issued back to back without waiting on each other. Their results arrive
     * separately through showBalance, displayItems and the error callbacks.
     */
    private fun sendRequest() {
        presenter.loadConfigs()
        presenter.loadBalance()
        presenter.loadItems()
    }

    override fun showBalance(balance : CadsResponse) {
        with(PreferencesHelper.getInstance()) {
            // Only the first name is shown in the greeting
            val userName =
                    if (prefUserName.split(" ").isNotEmpty()) {
                        prefUserName.split(" ")[0]
                    } else {
                        prefUserName
                    }

            userNameTextView.text = "$userName, seu saldo é:"
            // When carteira or saldo is null, the text is set to null and the field shows nothing.
            balanceTextView.text = balance.carteira?.saldo?.formatCurrencyBRL()
            // A null cads or cad is shown as zero, giving "0 CAD".
            cadTextView.text = String.format("%d CAD", balance.cads?.cad ?: 0)
        }
    }

    override fun showLoader(loading : Boolean) {
        // The swipe layout's spinner serves as the loading indicator for every request.
        swipeRefreshLayout.isRefreshing = loading
    }

    override fun displayItems(vehicles : ArrayList<VehicleResponse>) {
        adapter.vehicles = vehicles
    }

    override fun showListError(message : String?) {
        // Falls back to a generic error text when message is null. The snackbar action retries all
        // three loads.
        coordinatorLayout.snack(message ?: str(R.string.snack_error_msg), str(R.string.snack_error_try_again_msg), {
            sendRequest()
        })
    }

    public override fun showError(message : String?) {
        showLongToast(message ?: getString(R.string.placeholder_error_label))
    }

    override fun showBuyCadActivity() {
        startActivity(createBuyCadIntent())
    }

    override fun showAlertDialog(items : List<AlarmResponse>) {
        val alarmDialog = ZonaAzulAlarmDialog(this, items)
        // Closing the alarm dialog triggers a full reload.
        alarmDialog.setOnDismissListener {
            sendRequest()
        }

        alarmDialog.show()
    }

    override fun showParkingLocalActivity(lat : Double, lon : Double) {
        startActivity(createMapActivityIntent(lat, lon))
    }

    override fun showAddTimeActivity(vehicleId : Int) {
        startActivity(createNewParkingIntent(vehicleId))
    }

    override fun showNewVehicleActivity() {
        startActivity(createNewParkingIntent(openNewVehicle = true))
    }

    override fun showNewParkingActivity() {
        startActivity(createNewParkingIntent())
    }

    override fun onCreateOptionsMenu(menu : Menu?) : Boolean {
        menuInflater.inflate(R.menu.menu_home_zona_azul,
                             menu)
        return true
    }

    override fun onOptionsItemSelected(item : MenuItem) : Boolean {
        when (item.itemId) {

            R.id.action_add_car -> presenter.onAddCarClicked()
            R.id.action_ic_help -> {
                WebViewIntent(getString(R.string.bluezone_general_rules_title),
                              getString(R.string.bluezone_general_rules_url),
                              true).also {
                    startActivity(it)
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Nothing reaches the presenter unless OK is pressed. The position is passed along so the row
     * can be dropped later through removeItem.
     */
    override fun showDeletionConfirmationDialog(vehicleId : Int, vehicleLicensePlate : String, position : Int) {
        alert {
            message = getString(R.string.delete_car,
                                vehicleLicensePlate)
            positiveButton(android.R.string.ok) {
                presenter.onDeletionConfirmationClicked(vehicleId,
                                                        position)
            }
            negativeButton(android.R.string.cancel) {

            }
        }.show()
    }

    override fun removeItem(position : Int) {
        // Removes only that row from the adapter without reloading the list.
        adapter.removeVehicle(position)
    }
}

/**
 * With the ZA flavor, the blue zone opens inside the general home screen. Otherwise this activity
 * is started directly.
 */
fun Context.createHomeZonaAzulIntent(): Intent =
    if (Constants.IS_FLAVOR_ZA) {
        createHomeIntent(openZonaAzul = true)
    } else {
        intentFor<HomeZonaAzulActivityExpiration>()
    }

/**
 * The extension above compiles to a static method taking a Context, which has the same JVM
 * signature as this function. The JvmName keeps them from clashing, and Kotlin callers still use
 * the plain name.
 */
@JvmName("createHomeZonaAzulIntentOf")
fun createHomeZonaAzulIntent(context: Context): Intent = context.createHomeZonaAzulIntent()
