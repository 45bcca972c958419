/*
 * Unpacks the two serialized extras from the tickets intent and hands them to the attached view.
 * The view must be attached before getExtras is called, or the result reaches no one.
 */
package br.com.telvazo.apcap.ui.tickets

import android.os.Bundle

import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.response.InstantaneoResponse

import io.reactivex.disposables.CompositeDisposable

class TicketsPresenter : TicketsContract.Presenter {

    private var view: TicketsContract.View? = null
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun getExtras(extras: Bundle?) {
        // Null extras skip the whole step.
        extras?.let {
            val instantaneoResponse = it.getSerializable("br.com.ideamaker.apcapsp.EXTRA_INSTANTANEOUS_DATA") as InstantaneoResponse
            val resume = it.getSerializable("br.com.ideamaker.apcapsp.EXTRA_RESUME_INFO") as ResumeInfoModel
            view?.setUpViewPager(instantaneoResponse, resume)
        }
    }

    override fun attachView(mvpView: TicketsContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        // Disposes the shared container and then drops the view, so later getExtras calls reach no
        // view.
        compositeDisposable.dispose()
        view = null
    }
}
