/*
 * Passes each selection straight back to the attached view. After detachView, selections are
 * dropped silently.
 */
package br.com.telvazo.apcap.ui.newparking.rules_dialog

import br.com.telvazo.apcap.data.remote.models.response.RulesResponse

class RulesPresenter : RulesContract.Presenter {

    private var mView: RulesContract.View? = null

    override fun attachView(mvpView: RulesContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

    override fun onSelectedItem(item: RulesResponse) {
        mView?.onSelectedItem(item)
    }

}
