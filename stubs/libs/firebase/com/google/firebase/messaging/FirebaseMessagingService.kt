// Plain stand-in for Firebase Cloud Messaging (FirebaseMessagingService), written from this app's
// calls. It lets the app's code run: it does no network and receives no pushes by itself; a message
// reaches the app only when onMessageReceived is called with one.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    /** Called with each message; the app's subclass overrides it. Does nothing here. */
    open fun onMessageReceived(remoteMessage: RemoteMessage?) {
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
