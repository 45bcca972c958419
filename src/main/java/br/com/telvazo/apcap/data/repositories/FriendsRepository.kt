/*
 * Exposes the friend list through the local data source only, with no remote call: it reads all
 * friends, removes one or adds one, each as a Single, and passes the Long results through
 * unchanged.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.local.FriendsLocalDataSource
import br.com.telvazo.apcap.data.local.models.FriendModel
import io.reactivex.Single

object FriendsRepository {

    fun getAll(): Single<List<FriendModel>> {
        return FriendsLocalDataSource.getAll()
    }

    fun removeFriend(
        friend: FriendModel
    ): Single<Long> {
        return FriendsLocalDataSource.removeFriend(friend)
    }


    fun addFriend(
        friend: FriendModel
    ): Single<Long> {
        return FriendsLocalDataSource.addFriend(friend)
    }

}
