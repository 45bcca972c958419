/*
 * Pairs the map view and presenter: the presenter's loadMapData hands one coordinate pair to the
 * view's displayMap.
 */
package br.com.telvazo.apcap.ui.map

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface MapContract {

    interface View : BaseView<Presenter> {
        fun displayMap(latidude: Double, longitude: Double)
    }

    interface Presenter : BasePresenter<View> {
        fun loadMapData()
    }
}
