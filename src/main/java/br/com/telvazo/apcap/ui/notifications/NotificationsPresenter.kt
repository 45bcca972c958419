/*
 * Loads notifications from the repository and deletes them, driving a view that may be absent.
 * Each request first switches the loading indicator on and is added to one CompositeDisposable. On
 * success or failure it switches the indicator off before handing over the result or the error
 * message. A successful delete reloads the whole list.
 */
package br.com.telvazo.apcap.ui.notifications

import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.data.repositories.NotificationsRepository
import br.com.telvazo.apcap.utils.extensions.completableSubscribe
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class NotificationsPresenter : NotificationsContract.Presenter {

    /**
     * Nullable so that results arriving after detachView are silently dropped.
     */
    private var view: NotificationsContract.View? = null

    private val compositeDisposable = CompositeDisposable()

    override fun onCreateActivity() {
        getAllNotifications()
    }

    private fun getAllNotifications() {
        view?.displayLoading(true)
        compositeDisposable.add(
                singleSubscribe(
                        NotificationsRepository.getAll(),
                        { result ->
                            view?.displayLoading(false)
                            view?.displayItems(result)
                        },
                        { error ->
                            view?.displayLoading(false)
                            view?.displayError(error.message)
                        }
                )
        )
    }

    override fun onAdapterItemLongClick(item: NotificationModel) {
        view?.displayDeleteConfirmationDialog(item)
    }

    override fun onAdapterItemClick(item: NotificationModel) {
        view?.displayNotificationDialog(item)
    }

    override fun onConfirmDeleteNotification(notification: NotificationModel) {
        view?.displayLoading(true)
        compositeDisposable.add(
                completableSubscribe(
                        NotificationsRepository.deleteNotification(notification),
                        {
                            view?.displayLoading(false)
                            view?.displayDeleteSuccess()
                            // Reloading switches the loading indicator back on right after the
                            // success message.
                            getAllNotifications()
                        },
                        { error ->
                            view?.displayLoading(false)
                            view?.displayError(error.message)
                        }
                )
        )
    }

    override fun attachView(mvpView: NotificationsContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        // Disposing, rather than clearing, ends pending requests for good: CompositeDisposable
        // disposes anything added to it afterwards at once, so later requests from this instance
        // never deliver.
        compositeDisposable.dispose()
        view = null
    }

}
