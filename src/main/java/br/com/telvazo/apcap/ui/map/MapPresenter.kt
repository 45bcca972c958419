/*
 * Keeps the coordinates fixed at construction and passes them to the attached view on loadMapData;
 * with no view attached, or after detachView, the call does nothing.
 */
package br.com.telvazo.apcap.ui.map

class MapPresenter(private val latitude: Double, private val longitude: Double) : MapContract.Presenter {

    private var mView: MapContract.View? = null

    override fun loadMapData() {
        mView?.displayMap(latitude, longitude)
    }

    override fun attachView(mvpView: MapContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }
}
