/*
 * Reads every stored tab row, keeps those saved under the current user's CPF preference and parses
 * each row's JSON into a TabResponse for the view. loadData does nothing unless a view is
 * attached, so attachView must come first.
 */
package br.com.telvazo.apcap.ui.offlinecoupons

import br.com.telvazo.apcap.data.local.ApplicationBox
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.TabModel
import br.com.telvazo.apcap.data.remote.models.response.TabResponse

import com.google.gson.Gson

import io.objectbox.Box
import io.objectbox.kotlin.boxFor

class OfflineCouponsPresenter : OfflineCouponsContract.Presenter {

    private var view: OfflineCouponsContract.View? = null

    private val box: Box<TabModel> = ApplicationBox.store.boxFor<TabModel>()

    override fun attachView(mvpView: OfflineCouponsContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        view = null
    }

    override fun loadData() {
        view?.run {
            displayItems(
                items = box
                    .all
                    .filter {
                        // The stored preference is read again for each row. Rows saved for any
                        // other user are dropped.
                        it.user == PreferencesHelper.getInstance().prefUserCpf
                    }
                    .map {
                        // A new Gson is created for each row. Malformed JSON in a row makes
                        // fromJson throw, and the whole load fails.
                        Gson().fromJson(it.tab, TabResponse::class.java)
                    }
            )
        }
    }
}
