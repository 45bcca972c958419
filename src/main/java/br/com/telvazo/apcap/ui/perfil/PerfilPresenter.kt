/*
 * Connects the profile view to AuthRepository. Each request runs through singleSubscribe, and its
 * success or error callback reports back to the attached view. All subscriptions go into one
 * CompositeDisposable, so attachView must come before any request for its results to be shown.
 */
package br.com.telvazo.apcap.ui.perfil

import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class PerfilPresenter : PerfilContract.Presenter {

	private var mView: PerfilContract.View? = null
	private val mCompositeDisposable = CompositeDisposable()

	override fun attachView(mvpView: PerfilContract.View?) {
		mView = mvpView
	}

	override fun detachView() {
		// Once disposed, a CompositeDisposable disposes anything added later right away, so
		// requests made after detach never deliver.
		mCompositeDisposable.dispose()
		mView = null
	}

	override fun getUserData() {
		mView?.displayLoading(true)
		mCompositeDisposable.add(AuthRepository.getUser().singleSubscribe(
			{
				mView?.displayLoading(false)
				mView?.displayUserDatas(it)
			},
			{
				mView?.displayLoading(false)
			}))
	}

	override fun getAddressByCep(cep: String) {
		mCompositeDisposable.add(AuthRepository.verifyCEP(cep).singleSubscribe(
			{
				mView?.displayAddressByCep(it)
			},
			{}))
	}

	override fun updateUser(user: UserResponse) {
		mView?.displayLoading(true)
		mCompositeDisposable.add(AuthRepository.updateUser(user).singleSubscribe(
			{
				mView?.displayLoading(false)
				mView?.userHasBeenUpdated()
			},
			{
				mView?.displayLoading(false)
			}))
	}
}
