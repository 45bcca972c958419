/*
 * Stores friends in ObjectBox and wraps the results in RxJava Singles. Reads keep only rows whose
 * loggedUser matches the stored CPF. The box work runs when each method is called, not on
 * subscribe, because Single.just takes an already computed value.
 */
package br.com.telvazo.apcap.data.local

import br.com.telvazo.apcap.data.local.models.FriendModel
import io.objectbox.Box
import io.reactivex.Single

object FriendsLocalDataSource {
    private val box: Box<FriendModel> =
            ApplicationBox.store.boxFor(FriendModel::class.java)

    fun getAll() =
            Single.just(
                    box.all.filter {
                        it.loggedUser == PreferencesHelper.getInstance().getPrefUserCpf()
                    }
            )

    fun removeFriend(friend: FriendModel): Single<Long> {
        box.remove(friend.id)
        return Single.just(friend.id)
    }

    fun addFriend(friend: FriendModel) = Single.just(box.put(friend))
}
