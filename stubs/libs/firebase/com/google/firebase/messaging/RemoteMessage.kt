// Plain stand-in for Firebase Cloud Messaging (RemoteMessage), written from this app's calls. It
// lets the app's code run (it does no network): a message keeps the sender, data map and
// notification title/body it is built with.
package com.google.firebase.messaging

/** A null data map is kept as an empty one; notification is null when there is none. */
class RemoteMessage(
        val from: String?,
        data: Map<String, String>?,
        val notification: Notification?
) {

    val data: Map<String, String> = data ?: emptyMap()

    class Notification(val title: String?, val body: String?)
}
