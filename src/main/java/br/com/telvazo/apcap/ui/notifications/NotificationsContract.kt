/*
 * Defines the two sides of the notifications screen. The view forwards its creation and row
 * gestures to the presenter. The presenter answers only through the view's display methods.
 */
package br.com.telvazo.apcap.ui.notifications

import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface NotificationsContract {

    interface Presenter : BasePresenter<View> {

        fun onCreateActivity()

        fun onAdapterItemLongClick(item: NotificationModel)

        fun onAdapterItemClick(item: NotificationModel)

        fun onConfirmDeleteNotification(notification: NotificationModel)
    }

    interface View : BaseView<Presenter> {

        fun displayItems(items: List<NotificationModel>)

        /**
         * Called with the tapped notification when a row is clicked.
         */
        fun displayNotificationDialog(notification: NotificationModel)

        fun displayDeleteConfirmationDialog(notification: NotificationModel)

        fun displayError(msg: String?)

        fun displayDeleteSuccess()

        /**
         * Called with true before each request and with false once it succeeds or fails.
         */
        fun displayLoading(loading: Boolean)

    }

}
