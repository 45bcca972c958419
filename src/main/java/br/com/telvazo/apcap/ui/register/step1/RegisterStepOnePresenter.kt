/*
 * Holds the user given at construction and, on getUser, hands it to the attached view. Before
 * attachView or after detachView, getUser does nothing.
 */
package br.com.telvazo.apcap.ui.register.step1

import br.com.telvazo.apcap.data.remote.models.response.UserResponse

class RegisterStepOnePresenter(val userResponse: UserResponse): RegisterStepOneContract.Presenter {

    private var mView: RegisterStepOneContract.View?= null

    override fun attachView(mvpView: RegisterStepOneContract.View?) {
        mView = mvpView
    }

    override fun getUser() {
        mView?.displayUserDatas(userResponse)
    }

    override fun detachView() {
        mView = null
    }
}
