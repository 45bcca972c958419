/*
 * Validates the entered number by length alone and reports back through the attached view.
 */
package br.com.telvazo.apcap.ui.numbercontrol

/**
 * Presenter to control number insertion from Card cod.
 */
class NumberControlPresenter : NumberControlContract.Presenter {

    private var mView: NumberControlContract.View? = null

    override fun attachView(mvpView: NumberControlContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

    override fun onNextClicked(numberControl: String) {
        if(numberControl.length != 10){
            // A view must be attached here, since !! throws when mView is null.
            mView!!.showErrorCode("Insira um n\u00famero de cartao v\u00e1lido")
            return
        }
        mView!!.finishWithCodeNumber(numberControl)
    }

}
