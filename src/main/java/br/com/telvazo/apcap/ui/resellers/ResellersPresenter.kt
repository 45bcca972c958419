/*
 * Drives the resellers map. Each new visible area starts a repository request for the resellers
 * inside its southwest and northeast corners. Results are filtered against ids already shown
 * before they reach the view. The latest device location is kept for the my-location button, and
 * only the first fix moves the map on its own. Subscriptions collect in one CompositeDisposable,
 * which detachView disposes while it clears the view.
 */
package br.com.telvazo.apcap.ui.resellers

import android.location.Location

import br.com.telvazo.apcap.data.remote.models.request.LatLngRequest
import br.com.telvazo.apcap.data.remote.models.request.ResellersRequest
import br.com.telvazo.apcap.data.remote.models.response.ResellerResponse
import br.com.telvazo.apcap.data.repositories.ResellersRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import com.google.android.gms.maps.model.LatLngBounds

import io.reactivex.disposables.CompositeDisposable

class ResellersPresenter : ResellersContract.Presenter {

    private val mCompositeDisposable = CompositeDisposable()
    private var mView: ResellersContract.View? = null
    private var mLocation: Location? = null
    private var mBounds: LatLngBounds? = null
    /**
     * Ids already sent to the view. The list only grows, so a reseller seen again after panning is
     * not re-added.
     */
    private val mMarkers = mutableListOf<String?>()

    override fun updateBounds(bounds: LatLngBounds?) {
        mBounds = bounds

        loadData()
    }

    private fun loadData() {
        // No request is made until the map has reported bounds.
        if (mBounds == null) return

        val resellersRequest = ResellersRequest(
                LatLngRequest(mBounds?.southwest?.latitude, mBounds?.southwest?.longitude),
                LatLngRequest(mBounds?.northeast?.latitude, mBounds?.northeast?.longitude)
        )

        mCompositeDisposable.add(
                singleSubscribe(
                        source = ResellersRepository.getResellers(resellersRequest),
                        onSuccess = { displayResellers(it) },
                        onError = { mView?.displayError(it.message) }
                )
        )
    }

    // Only passes on resellers that have not been shown yet
    private fun displayResellers(items: List<ResellerResponse>) {
        mView?.displayResellers(items.filter {
            // Example: with ids a and b stored, a response of b and c passes only c on and stores
            // c.
            if (mMarkers.contains(it.id)) {
                false
            } else {
                mMarkers.add(it.id)
                true
            }
        })
    }

    override fun onClickSearch() {
        mView?.openPlaceAutocomplete()
    }

    override fun onClickMyLocation() {
        mLocation?.let { mView?.centerOnLocation(it) }
    }

    override fun onLocationChanged(location: Location) {
        // Only the first fix centers the map. Later fixes are just stored.
        if (mLocation == null) {
            mView?.centerOnLocation(location)
        }
        mLocation = location
    }

    override fun attachView(mvpView: ResellersContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mCompositeDisposable.dispose()
        mView = null
    }
}
