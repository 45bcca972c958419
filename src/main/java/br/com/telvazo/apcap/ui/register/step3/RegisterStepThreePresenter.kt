/*
 * Holds a nullable view between attachView and detachView; a terms click asks the attached view,
 * if any, to open the terms screen with a fixed key.
 */
package br.com.telvazo.apcap.ui.register.step3

class RegisterStepThreePresenter : RegisterStepThreeContract.Presenter {

    private var mView: RegisterStepThreeContract.View? = null

    override fun onTermsClick() {
        mView?.openTermsActivity("termos_cadastro_plataforma")
    }

    override fun attachView(mvpView: RegisterStepThreeContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

}
