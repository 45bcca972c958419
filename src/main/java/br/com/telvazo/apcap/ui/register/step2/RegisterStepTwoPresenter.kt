/*
 * Runs the second registration step. It shows the UserResponse given at construction on the
 * attached view, and it looks up an address for a CEP through AuthRepository, passing the result
 * to the view. Lookups are held in a CompositeDisposable that detachView disposes.
 */
package br.com.telvazo.apcap.ui.register.step2

import android.util.Log
import br.com.telvazo.apcap.data.remote.models.response.CEPResponse
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable

class RegisterStepTwoPresenter(private val userResponse: UserResponse) : RegisterStepTwoContract.Presenter{

    private var mView: RegisterStepTwoContract.View? = null
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: RegisterStepTwoContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // Disposing first cancels lookups still running before the view reference is cleared.
        mCompositeDisposable.dispose()
        mView = null
    }

    override fun getUser() {
        mView?.displayUserDatas(userResponse)
    }

    /**
     * A failed lookup is only logged, so the view gets no callback.
     */
    override fun getAddress(cep: String) {
        mCompositeDisposable.add(
                AuthRepository.verifyCEP(cep)
                        .singleSubscribe(
                                onSuccess = { mView?.displayAddress(it) },
                                onFailure = { Log.d("CEP ERROR", it.message ?: it.toString()) }
                        )
        )
    }
}
