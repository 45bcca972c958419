/*
 * Exposes locally stored notifications through NotificationsLocalDataSource, passing reads and
 * inserts through unchanged.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.local.NotificationsLocalDataSource
import br.com.telvazo.apcap.data.local.models.NotificationModel

import io.reactivex.Completable
import io.reactivex.Single

object NotificationsRepository {

    fun getAll(): Single<List<NotificationModel>> {
        return NotificationsLocalDataSource.getAll()
    }

    fun addNotification(notification: NotificationModel): Single<Long> {
        return NotificationsLocalDataSource.addNotification(notification)
    }

    fun deleteNotification(notification: NotificationModel): Completable {
        // Deletion is keyed by the model's id alone, so the other fields of the passed
        // notification play no part in which entry is removed.
        return NotificationsLocalDataSource.deleteNotification(notification.id)
    }

}
