/*
 * Stores notifications in ObjectBox and filters reads to the stored CPF. The filtered list comes
 * back in reverse of the box's order. Deletion is wrapped in Completable.create, so the lookup
 * runs on subscribe.
 */
package br.com.telvazo.apcap.data.local

import br.com.telvazo.apcap.data.local.models.NotificationModel
import io.objectbox.Box
import io.reactivex.Completable
import io.reactivex.Single

object NotificationsLocalDataSource {
    private val box: Box<NotificationModel> =
            ApplicationBox.store.boxFor(NotificationModel::class.java)

    fun getAll() =
            Single.just(
                    box.all.filter {
                        it.loggedUser == PreferencesHelper.getInstance().getPrefUserCpf()
                    }.asReversed()
            )

    fun addNotification(notification: NotificationModel) = Single.just(box.put(notification))

    fun deleteNotification(notificationId: Long) = Completable.create {
        if (box[notificationId] != null) {
            box.remove(notificationId)
            it.onComplete()
        } else {
            // A missing id fails the Completable instead of completing it silently.
            it.onError(Throwable("Notificação não encontrada"))
        }
    }
}
