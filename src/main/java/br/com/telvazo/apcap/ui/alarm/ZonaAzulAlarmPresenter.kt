/*
 * Sends each alarm request as a separate update call and merges the replies into one outcome for
 * the view. A countdown of pending replies and a failure flag, shared by all callbacks, decide
 * when to report: success once every reply has arrived without error, and an error for each failed
 * call. The view must be attached before updateData for anything to be shown. detachView disposes
 * of all pending calls and drops the view.
 */
package br.com.telvazo.apcap.ui.alarm

import br.com.telvazo.apcap.data.remote.models.request.AlarmRequest
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable

class ZonaAzulAlarmPresenter : ZonaAzulAlarmContract.Presenter {

    private var mView: ZonaAzulAlarmContract.View? = null

    private val mDisposableBag = CompositeDisposable()

    override fun attachView(mvpView: ZonaAzulAlarmContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // After this, RxJava's CompositeDisposable disposes any later added call at once.
        mDisposableBag.dispose()
        mView = null
    }

    override fun updateData(items: List<AlarmRequest>) {
        mView?.displayLoading(true)
        // For three items it starts at 3 and the third success brings it to 0. With an empty list
        // no call is made and no callback runs.
        var remaining = items.size
        // Set by the error callback so that a later success cannot report completion.
        var failed = false
        for (i in items.indices){
            mDisposableBag.add(
                    VehicleRepository.updateAlarm(items[i])
                            .singleSubscribe(
                                    { _ ->
                                        remaining--
                                        // Only the last response to arrive finishes the update, unless an item failed
                                        if (remaining == 0 && !failed) {
                                            mView?.apply {
                                                // Alarms are created locally only after every update
                                                // has succeeded.
                                                createAlarms(items)
                                                displayLoading(false)
                                                displayUpdateMessage(
                                                        "Alertas atualizados com sucesso!")
                                            }
                                        }
                                    },
                                    {
                                        // Each failing call reports on its own, and the failed
                                        // call never decrements remaining.
                                        failed = true
                                        mView?.apply {
                                            displayLoading(false)
                                            // The dialog closes itself on this call.
                                            displayUpdateError(it.message)
                                        }
                                    }
                            )
            )
        }

    }

}
