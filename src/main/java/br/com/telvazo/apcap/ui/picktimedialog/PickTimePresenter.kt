/*
 * Keeps the tapped row position and, on save, reports either that position or an error to the
 * attached view. Calls made while no view is attached do nothing.
 */
package br.com.telvazo.apcap.ui.picktimedialog

class PickTimePresenter : PickTimeContract.Presenter {

    private var mView: PickTimeContract.View? = null

    /**
     * -1 means nothing has been chosen yet, and onSaveClick relies on it to refuse saving.
     */
    private var mSelectedIndex: Int = -1

    override fun onItemSelected(item: Int) {
        mSelectedIndex = item
        mView?.didSelectItem(mSelectedIndex)
    }

    override fun onSaveClick() {
        if (mSelectedIndex == -1) {
            mView?.showError("Selecione um horário")
        } else {
            mView?.onSaveClicked(mSelectedIndex)
        }
    }

    override fun attachView(mvpView: PickTimeContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }
}
