/*
 * Defines the two sides of the friends screen: the View exposes display and navigation actions,
 * and the Presenter receives user events and results, including a friend returned from the add
 * screen through receivedFriend.
 */
package br.com.telvazo.apcap.ui.friends

import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface FriendsContract {

    interface View : BaseView<Presenter> {
        fun displayItems(items: List<FriendModel>)
        fun displayRemoveConfirmationDialog(friend: FriendModel)
        fun openAddFriendActivity()
        fun finishForResult(friend: FriendModel)
    }

    interface Presenter : BasePresenter<View> {
        fun loadData()
        fun onClickAddFriend()
        fun onClickFriend(friend: FriendModel)
        fun onClickRemoveFriend(friend: FriendModel)
        fun onConfirmRemoveFriend(friend: FriendModel)
        fun receivedFriend(friend: FriendModel)
    }
}
