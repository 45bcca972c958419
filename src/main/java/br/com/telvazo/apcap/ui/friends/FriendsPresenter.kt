/*
 * Shows the friend list and handles clicks on it, in one of two modes fixed at construction. In
 * selection mode, picking or adding a friend ends the screen with that friend as the result;
 * otherwise the screen only browses. Repository calls are added to one CompositeDisposable, and
 * results reach the view only while one is attached, because every view call is null-safe.
 */
package br.com.telvazo.apcap.ui.friends

import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.repositories.FriendsRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class FriendsPresenter(private val isSelection: Boolean) : FriendsContract.Presenter {

    private var mView: FriendsContract.View? = null
    private val mCompositeDisposable = CompositeDisposable()

    override fun loadData() {
        mCompositeDisposable.add(
                FriendsRepository.getAll().singleSubscribe({
                    // In selection mode an empty list goes straight to the add-friend screen,
                    // since there is nothing to pick.
                    if (it.isEmpty() && isSelection) {
                        mView?.openAddFriendActivity()
                    } else {
                        mView?.displayItems(it)
                    }
                }, {
                    // errors are ignored
                })
        )
    }

    override fun onClickFriend(friend: FriendModel) {
        if (isSelection) {
            mView?.finishForResult(friend)
        }
    }

    override fun onClickRemoveFriend(friend: FriendModel) {
        mView?.displayRemoveConfirmationDialog(friend)
    }

    /**
     * After a successful removal the whole list is reloaded rather than the shown items being
     * edited.
     */
    override fun onConfirmRemoveFriend(friend: FriendModel) {
        mCompositeDisposable.add(
                FriendsRepository.removeFriend(friend).singleSubscribe({
                    loadData()
                }, {
                    // errors are ignored
                })
        )
    }

    override fun onClickAddFriend() {
        mView?.openAddFriendActivity()
    }

    /**
     * The list is reloaded even after finishing, so it includes the newly added friend.
     */
    override fun receivedFriend(friend: FriendModel) {
        if (isSelection) {
            mView?.finishForResult(friend)
        }
        loadData()
    }

    override fun attachView(mvpView: FriendsContract.View?) {
        mView = mvpView
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so this presenter cannot
     * load again after it detaches.
     */
    override fun detachView() {
        mCompositeDisposable.dispose()
        mView = null
    }
}
