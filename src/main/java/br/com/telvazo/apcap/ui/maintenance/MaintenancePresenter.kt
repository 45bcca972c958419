/*
 * Holds the MaintenanceResponse and maps its fields onto the attached view; every call does
 * nothing while no view is attached.
 */
package br.com.telvazo.apcap.ui.maintenance

import br.com.telvazo.apcap.data.remote.models.response.MaintenanceResponse

class MaintenancePresenter(private val maintenance: MaintenanceResponse): MaintenanceContract.Presenter {

    /**
     * Null before attachView and after detachView; each call below uses ?. so it is skipped then.
     */
    private var view: MaintenanceContract.View? = null

    //###############################################################################
    //                                 LifeCycle
    //###############################################################################
    override fun onCreateActivity() {
        // Label first, then description; a null textoBotao is passed on and the view picks its own
        // default.
        view?.displayButton(maintenance.textoBotao)
        view?.displayText(maintenance.descricao)
    }

    //###############################################################################
    //                                 UI Actions
    //###############################################################################
    override fun onClickBtn() {
        // The URL is passed on as is, null included.
        view?.openUrl(maintenance.urlBotao)
    }


    //###############################################################################
    //                                 Attach / Detach
    //###############################################################################
    override fun attachView(mvpView: MaintenanceContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        view = null
    }

}
