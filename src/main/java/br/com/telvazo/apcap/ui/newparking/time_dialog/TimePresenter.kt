/*
 * Forwards each row selection to the attached view. After detachView, selections are dropped
 * because the view reference is null.
 */
package br.com.telvazo.apcap.ui.newparking.time_dialog

import br.com.telvazo.apcap.data.remote.models.response.TimeResponse

class TimePresenter : TimeContract.Presenter {

    private var mView: TimeContract.View? = null

    override fun attachView(mvpView: TimeContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

    override fun onSelectedItem(item: TimeResponse) {
        mView?.onSelectedItem(item)
    }
}
