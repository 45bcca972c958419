/*
 * Shows the user's notifications and lets them delete one, acting as the passive view of a
 * presenter that does the loading and deleting. The presenter is created and attached on first
 * use, so the call to onCreateActivity in onCreate starts the load. Results come back through
 * displayLoading, displayItems and displayError. A long press travels from the adapter to the
 * presenter, comes back as a confirmation dialog, and a confirmed delete returns to the presenter.
 */
package br.com.telvazo.apcap.ui.notifications

import android.content.Context
import android.os.Bundle
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.utils.extensions.setup

import kotlinx.android.synthetic.main.activity_notifications.*

import org.jetbrains.anko.intentFor

class NotificationsActivityExpiration : ExpirationBaseActivity(),
        NotificationsContract.View {

    private val presenter: NotificationsContract.Presenter by lazy {
        val notificationsPresenter = NotificationsPresenter()
        notificationsPresenter.attachView(this)

        notificationsPresenter
    }

    /**
     * Built on first access, which also hands it to the RecyclerView, so the list is wired only
     * when displayItems first runs. That must come after setContentView because notificationsRv is
     * looked up in the inflated layout.
     */
    private val adapter: NotificationsAdapter by lazy {
        val notificationsAdapter = NotificationsAdapter(
                this,
                object : NotificationsAdapter.OnClickListener {
                    override fun onClick(item: NotificationModel) {
                        presenter.onAdapterItemClick(item)
                    }

                    override fun onLongClick(item: NotificationModel) {
                        presenter.onAdapterItemLongClick(item)
                    }
                }
        )

        notificationsRv.setup(notificationsAdapter)

        notificationsAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the presenter starts, since displayLoading touches
        // notificationsSrl straight away.
        setContentView(R.layout.activity_notifications)

        // Config toolbar
        setToolbar(getString(R.string.notification_central), true)

        // Config pull to refresh
        notificationsSrl.isEnabled = false

        presenter.onCreateActivity()
    }

    override fun onDestroy() {
        // Detaching first disposes the presenter's pending requests and clears its view reference,
        // so no late result reaches a destroyed activity.
        presenter.detachView()
        super.onDestroy()
    }

    override fun setPresenter() {
        // Presenter is created lazily by its delegate
    }

    override fun displayItems(items: List<NotificationModel>) {
        adapter.items = items
    }

    override fun displayDeleteConfirmationDialog(notification: NotificationModel) {
        GenericDialog(
                this@NotificationsActivityExpiration,
                getString(R.string.attention),
                getString(R.string.notification_delete),
                showNegativeBtn = true, positiveButtonText = getString(R.string.yes),
                negativeButtonText = getString(R.string.no),
                onClickListener = object : GenericDialog.OnClickListener {
                    override fun okClicked() {
                        // The notification captured when the dialog was opened is the one deleted,
                        // whatever the list shows by then.
                        presenter.onConfirmDeleteNotification(notification)
                    }
                }
        ).show()
    }

    /**
     * A null message falls back to the generic error string.
     */
    override fun displayError(msg: String?) {
        Toast.makeText(
                this,
                msg ?: getString(R.string.placeholder_error_label),
                Toast.LENGTH_SHORT
        ).show()
    }

    override fun displayDeleteSuccess() {
        Toast.makeText(
                this,
                getString(R.string.notification_delete_success),
                Toast.LENGTH_SHORT
        ).show()
    }

    override fun displayLoading(loading: Boolean) {
        notificationsSrl.isRefreshing = loading
        // The refresh layout is enabled only while loading, so it can show its spinner but the
        // user cannot start a pull-to-refresh at other times.
        notificationsSrl.isEnabled = loading
    }
}

/**
 * Anko's intentFor builds an explicit Intent for this activity from any Context.
 */
fun Context.createNotificationsActivityIntent() = intentFor<NotificationsActivityExpiration>()
