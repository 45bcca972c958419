/*
 * Runs a screen where the user picks a vehicle, a rule and a time, then confirms to go on to a
 * summary screen. The activity is a passive view for NewParkingPresenter: clicks and dialog
 * results are forwarded to presenter methods, and the presenter calls back the display and update
 * methods. The presenter is created lazily from the launching intent's extras and attaches this
 * view on first access, which onCreate triggers; onDestroy detaches it. After each change,
 * updateView recolours the three step markers and rewrites the rule and time subtitles from the
 * presenter's current selections.
 */
package br.com.telvazo.apcap.ui.newparking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.data.remote.models.response.TimeResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.common.WebViewIntent
import br.com.telvazo.apcap.ui.newparking.rules_dialog.RulesDialog
import br.com.telvazo.apcap.ui.newparking.time_dialog.TimeDialog
import br.com.telvazo.apcap.ui.registervehicle.createRegisterVehicleActivityIntent
import br.com.telvazo.apcap.ui.resume.createResumeActivityFromBlueZoneIntent
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.snack

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_new_parking.*

import org.jetbrains.anko.internals.AnkoInternals

class NewParkingActivity : ExpirationBaseActivity(), NewParkingContract.View {

    /* Constants */
    private val REQUEST_ADD_CAR = 87

    /**
     * Created on first access, so the RecyclerView gets its adapter and horizontal layout manager
     * only when displayVehicle or updateView first touches mAdapter.
     */
    private val mAdapter by lazy {
        val adapter = NewParkingAdapter(this, object : NewParkingAdapter.OnItemClickListener {
            override fun selectedCar(vehicle: VehicleResponse, index: Int) {
                // The presenter receives both the vehicle and its position, and may call back
                // updateSelectedIndex to move the highlight.
                mPresenter.onUpdateVehicleSelected(vehicle, index)
            }
            override fun selectedAddCar() = mPresenter.onAddCarClicked()
        })
        recyclerView.setup(adapter)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter
    }

    /**
     * Reads the same extra keys that createNewParkingIntent writes; a missing vehicle id reads as
     * -1 and a missing flag as false.
     */
    internal val mPresenter: NewParkingContract.Presenter by lazy {
        NewParkingPresenter(
                intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_ID_VEHICLE", -1),
                intent.getBooleanExtra("br.com.ideamaker.apcapsp.EXTRA_OPEN_NEW_VEHICLE", false))
                .apply { attachView(this@NewParkingActivity) }
    }

    /* LifeCycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any synthetic view property is used by the setup calls below.
        setContentView(R.layout.activity_new_parking)

        /* Setup View */
        setToolbar("", true)
        // Turning off the swipe gesture leaves the refresh layout only as the spinner driven by
        // displayLoader.
        setSwipeRefresh()
        setView()
        setOnClickListener()
        /* Start Flow */
        mPresenter.onCreateActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onResumeActivity()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_new_parking, menu)
        return true
    }

    /* Implements of actions in menus */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the help item is handled here; it opens the general rules page in a web view and
        // still returns the base class's result.
        when (item.itemId) {
            R.id.action_ic_help -> {
                val title = getString(R.string.bluezone_general_rules_title)
                val urlRules = getString(R.string.bluezone_general_rules_url)
                startActivity(WebViewIntent(this, title, urlRules, true))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /* Private Methods */
    private fun setSwipeRefresh() {
        swipeRefreshLayout.isEnabled = false
    }

    private fun setView() {
        // Loads the zone logo from a remote image into the toolbar with Glide.
        Glide.with(this)
                .load("https://cdn.example/imagens-produtos-compra/zonaazul.png")
                .into(toolbarLogo)

        // Both rows reuse one item layout, so each title is set by looking up the shared
        // parking_title id inside its own row.
        parking_rules.findViewById<TextView>(R.id.parking_title).text = "REGRA DE UTILIZAÇÃO:"
        parking_time.findViewById<TextView>(R.id.parking_title).text = "PRODUTO:"
    }

    private fun setOnClickListener() {
        parking_rules.setOnClickListener { _ -> mPresenter.onClickRules() }
        parking_time.setOnClickListener { _ -> mPresenter.onClickTime() }
        parkingConfirmBtn.setOnClickListener { _ -> mPresenter.onClickConfirm() }
    }

    /* Presenter View Implements */
    override fun displayVehicle(vehicles: List<VehicleResponse>) {
        // Reveals the content container, hands the list to the adapter, then refreshes the step
        // markers.
        newParkingContainerRl.setVisible(true)
        mAdapter.vehicles = vehicles
        updateView()
    }

    override fun displayRules(rules: List<RulesResponse>) {
        // Confirming the dialog sends the chosen rules list back to the presenter.
        RulesDialog(this, rules, object : RulesDialog.DialogListener {
            override fun onClickOkay(rules: List<RulesResponse>) {
                mPresenter.updateRules(rules)
            }
        }).show()
    }

    override fun updateSelectedRule(rules: RulesResponse) {
        // updateView, called next, rewrites this subtitle from the presenter's selected rule.
        parking_rules.findViewById<TextView>(R.id.parking_subtitle).text = rules.descricao
        updateView()
    }

    override fun updateSelectedTime(time: TimeResponse) {
        // updateView, called next, replaces this text with the cads-prefixed format.
        parking_time.findViewById<TextView>(R.id.parking_subtitle).text = time.descricao
        updateView()
    }

    override fun displayError(message: String?) {
        // Falls back to a generic error text when the message is null.
        showLongToast(message ?: getString(R.string.placeholder_error_label))
    }

    override fun displayLoader(loading: Boolean) {
        swipeRefreshLayout.isRefreshing = loading
    }

    override fun displaySnack(action: () -> Unit) {
        // The retry action is wrapped in a lambda and runs when the snackbar button is tapped.
        newParkingCl.snack(
                getString(R.string.snack_error_msg), getString(R.string.snack_error_try_again_msg), { action() }, false)
    }

    override fun updateSelectedIndex(index: Int) {
        mAdapter.mSelectedIndex = index
        updateView()
    }

    /**
     * The result comes back to onActivityResult under REQUEST_ADD_CAR.
     */
    override fun openAddCarActivity() = startActivityForResult(createRegisterVehicleActivityIntent(), REQUEST_ADD_CAR)

    override fun openTimeDialog(list: List<RulesResponse>) {
        // Confirming this dialog also passes a RulesResponse list to presenter.updateRules, the
        // same path the rules dialog uses.
        TimeDialog(this, list, object : TimeDialog.DialogListener {
            override fun onClickOkay(rules: List<RulesResponse>) {
                mPresenter.updateRules(rules)
            }
        }).show()
    }

    override fun onClickConfirmSuccess(vehicle: VehicleResponse, rules: List<RulesResponse>, value: Float) =
            startActivity(createResumeActivityFromBlueZoneIntent(vehicle, rules, value))

    override fun setPresenter() {}

    /* Child Activity Implements */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the add-car screen is handled; if the result has no id
        // extra, -1 reaches the presenter.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_CAR) {
            data?.apply { mPresenter.setVehicleId(getIntExtra("br.com.ideamaker.apcapsp.EXTRA_ID_VEHICLE", -1)) }
        }
    }

    /**
     * Highlights each step whose selection is filled and shows the selected rule and time.
     */
    private fun updateView() {

        // Step one shows the filled background once at least one vehicle is loaded, and the
        // outlined one while the list is empty.
        if (!mAdapter.vehicles.isEmpty()) {
            with(item_rounded_one) {
                setBackgroundResource(R.drawable.bg_btn_rounded_corners_blue)
            }
        } else {
            with(item_rounded_one) {
                setBackgroundResource(R.drawable.bg_rounded_corners_blue)
            }
        }

        // When no rule is selected, the subtitle is cleared so that no earlier text remains.
        mPresenter.getSelectedRule()?.let {
            with(item_rounded_two) {
                setBackgroundResource(R.drawable.bg_btn_rounded_corners_blue)
            }
            parking_rules.findViewById<TextView>(R.id.parking_subtitle).text = it.descricao
        } ?: run {
            with(item_rounded_two){
                setBackgroundResource(R.drawable.bg_rounded_corners_blue)
            }
            parking_rules.findViewById<TextView>(R.id.parking_subtitle).text = ""

        }
        mPresenter.getSelectedTime()?.let {
            with(item_rounded_three) {
                setBackgroundResource(R.drawable.bg_btn_rounded_corners_blue)
            }
            // For example, a time with cads 3 and descricao "X" shows "3 CAD = X".
            parking_time.findViewById<TextView>(R.id.parking_subtitle).text = String.format("%d CAD = %s", it.cads, it.descricao)
        } ?: run {
            with (item_rounded_three) {
                setBackgroundResource(R.drawable.bg_rounded_corners_blue)
            }
            parking_time.findViewById<TextView>(R.id.parking_subtitle).text = ""
        }
    }
}

/**
 * Both parameters have defaults, so a bare call sends a null vehicle id, which the presenter side
 * reads as -1, and false for opening the new-vehicle flow.
 */
fun Context.createNewParkingIntent(idVehicle: Int? = null, openNewVehicle: Boolean = false): Intent =
        AnkoInternals.createIntent(this, NewParkingActivity::class.java, arrayOf(
                "br.com.ideamaker.apcapsp.EXTRA_ID_VEHICLE" to idVehicle,
                "br.com.ideamaker.apcapsp.EXTRA_OPEN_NEW_VEHICLE" to openNewVehicle
        ))
