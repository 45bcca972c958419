/*
 * Drives the new-parking screen. It loads parking rules and the user's vehicles through
 * VehicleRepository, tracks which vehicle, rule and time are chosen, and sends each result to the
 * attached view. Rules are fetched once and cached in mRules, with the rule and time saved in
 * PreferencesHelper marked as selected. Vehicles are reloaded on every resume. Rule and time
 * choices live in the selected flags of the cached objects, so every getter and click handler
 * scans mRules the same way. Confirming fetches products and passes the "zonaazul" price to the
 * view.
 */
package br.com.telvazo.apcap.ui.newparking

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.data.remote.models.response.TimeResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable

class NewParkingPresenter(private var vehicleId: Int, private val openNewVehicle: Boolean) : NewParkingContract.Presenter {

    private var mVehicle: VehicleResponse? = null
    internal var mView: NewParkingContract.View? = null
    /**
     * Each request's Disposable is added here, and detachView disposes them all together.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Cache of rules, where empty means not loaded yet. If the server returns an empty list, the
     * next getRules call asks the repository again.
     */
    private var mRules: List<RulesResponse> = emptyList()

    override fun attachView(mvpView: NewParkingContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // Disposing before the view is dropped stops in-flight callbacks from reaching the screen;
        // the callbacks also null-check mView.
        mCompositeDisposable.dispose()
        mView = null
    }

    override fun onCreateActivity() {
        getRules()

        if (openNewVehicle) {
            mView?.openAddCarActivity()
        }
    }

    internal fun getRules() {
        getRules(
                { rules ->
                    updateRules(rules)
                },
                {
                    // The snackbar action retries the whole rules load.
                    mView?.displaySnack { -> getRules() }
                }
        )
    }

    override fun onResumeActivity() {
        getVehicle()
    }

    internal fun getVehicle() {
        mView?.displayLoader(true)

        val singleVehicle = VehicleRepository.vehiclesForUser()
        val disposable = singleVehicle.singleSubscribe({
            mView?.displayLoader(false)

            // Each vehicle whose idVeiculo matches vehicleId is selected. With duplicate ids the
            // last match wins, because each call overwrites mVehicle. If nothing matches, mVehicle
            // keeps its previous value.
            it.forEachIndexed { index, response ->
                if (response.idVeiculo == vehicleId) {
                    onUpdateVehicleSelected(response, index)
                }
            }

            mView?.displayVehicle(it)
        }, {
            mView?.displayLoader(false)
            mView?.displaySnack { getVehicle() }
        })
        mCompositeDisposable.add(disposable)
    }

    private fun getRules(success: (List<RulesResponse>) -> Unit, error: (() -> Unit)) {
        // Cached rules skip both the network and the preference restore, so flags the user has
        // since changed are kept.
        if (mRules.isNotEmpty()) {
            success(mRules)
        } else {
            mView?.displayLoader(true)

            val rulesReponse = VehicleRepository.getRules()
            val disposable = rulesReponse.singleSubscribe({
                mView?.displayLoader(false)

                val lastRuleSelected = PreferencesHelper.getInstance().lastRuleSelected
                val lastTimeSelected = PreferencesHelper.getInstance().lastTimeSelected

                // Restores the previous choice. For example, a saved rule "X" marks each rule with
                // codigo "X", and within it each time whose descricao equals lastTimeSelected.
                // mRules itself is only set later, by the success callback.
                if (lastRuleSelected != "") {
                    it.forEach { rule ->
                        if (rule.codigo == lastRuleSelected) {
                            rule.selected = true

                            rule.tempoPermanencia.forEach { time ->
                                if (time.descricao?.equals(lastTimeSelected) == true) {
                                    time.selected = true
                                }
                            }
                        }
                    }
                }
                success(it)
            }, {
                mView?.displayLoader(false)
                error()
            })
            mCompositeDisposable.add(disposable)
        }
    }

    override fun onClickRules() {
        // Besides caching the rules as onCreateActivity does, this also shows the rules list.
        getRules({
            updateRules(it)
            mView?.displayRules(it)
        }, {
            mView?.displaySnack({ onClickRules() })
        })
    }

    override fun onUpdateVehicleSelected(vehicle: VehicleResponse, index: Int) {
        mVehicle = vehicle

        mView?.updateSelectedIndex(index)
    }

    override fun onAddCarClicked() {
        mView?.openAddCarActivity()
    }

    override fun onClickTime() {
        // Only the first rule with selected true counts, here and in the other selection checks.
        val ruleSelected = mRules.firstOrNull { rule -> rule.selected }

        // The dialog receives the whole rule list, not just the selected rule.
        ruleSelected?.let {
            mView?.openTimeDialog(mRules)
        } ?: mView?.displayError("Escolha uma Regra de Utilização primeiro")
    }

    override fun updateRules(rules: List<RulesResponse>) {
        // Replaces the cache, so later selection checks read the flags on these objects.
        mRules = rules

        val ruleSelected = mRules.firstOrNull { rule -> rule.selected }

        ruleSelected?.let {
            mView?.updateSelectedRule(it)

            val timeSelected = it.tempoPermanencia.firstOrNull { time -> time.selected }

            timeSelected?.let {
                mView?.updateSelectedTime(timeSelected)
            }
        }
    }

    override fun getSelectedRule(): RulesResponse? = mRules.firstOrNull { rule -> rule.selected }

    override fun getSelectedTime(): TimeResponse? {
        val firstOrNull = mRules.firstOrNull { rule -> rule.selected }

        return firstOrNull?.let {
            return@let it.tempoPermanencia.firstOrNull { time -> time.selected }
        }
    }

    override fun onClickConfirm() {
        // Checks vehicle, then rule, then time. The first one missing decides the error message,
        // and only when all three are present is the price fetched.
        mVehicle?.let { vehicle ->
            val firstOrNull = mRules.firstOrNull { rule -> rule.selected }

            firstOrNull?.let {
                if (it.tempoPermanencia.firstOrNull { time -> time.selected } != null) {
                    getProduct(vehicle, mRules)
                } else {
                    mView?.displayError("Selecione um Tempo")
                }
            } ?: mView?.displayError("Selecione uma Regra de Utilização")
        } ?: mView?.displayError("Selecione um veículo")
    }

    override fun getSelectedVehicle(): VehicleResponse? = mVehicle

    private fun getProduct(vehicle: VehicleResponse, rules: List<RulesResponse>) {
        mView?.displayLoader(true)

        val singleProduct = VehicleRepository.getProducts()
        val disposable = singleProduct.singleSubscribe({
            mView?.displayLoader(false)

            // The price comes from the first product with codigo "zonaazul". If there is none, or
            // its valorProduto is null, displayError(null) is shown.
            val first = it.firstOrNull { product -> product.codigo == "zonaazul" }
            val valor = first?.valorProduto

            if (valor != null && mView != null) {
                mView?.onClickConfirmSuccess(vehicle, rules, valor)
            } else {
                mView?.displayError(null)
            }
        }, {
            mView?.displayLoader(false)
            mView?.displayError(it.message)
        })
        mCompositeDisposable.add(disposable)
    }

    /**
     * Only changes the id used for matching, which takes effect on the next getVehicle call, such
     * as from onResumeActivity.
     */
    override fun setVehicleId(vehicleId: Int) {
        this.vehicleId = vehicleId
    }
}
