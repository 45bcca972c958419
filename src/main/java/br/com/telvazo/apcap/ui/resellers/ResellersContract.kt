/*
 * Declares the two sides of the resellers map screen. The presenter takes map bounds, search and
 * my-location clicks, and location updates. It answers by telling the view to open place search,
 * center the map, show an error or add reseller markers.
 */
package br.com.telvazo.apcap.ui.resellers

import android.location.Location

import br.com.telvazo.apcap.data.remote.models.response.ResellerResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

import com.google.android.gms.maps.model.LatLngBounds

interface ResellersContract {

    interface View : BaseView<ResellersContract.Presenter> {
        fun openPlaceAutocomplete()

        fun centerOnLocation(location: Location)

        fun displayError(msg: String?)

        fun displayResellers(items: List<ResellerResponse>)

    }

    interface Presenter : BasePresenter<View> {
        fun updateBounds(bounds: LatLngBounds?)

        fun onClickSearch()

        fun onClickMyLocation()

        fun onLocationChanged(location: Location)
    }
}
