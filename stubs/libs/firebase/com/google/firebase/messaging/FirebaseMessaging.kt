// Plain stand-in for Firebase Cloud Messaging (FirebaseMessaging), written from this app's calls.
// It lets the app's code run (it does no network): it only keeps the set of topics subscribed to.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {

    private val topics = LinkedHashSet<String>()

    /** The topics kept so far, in the order they were first subscribed. */
    val subscribedTopics: Set<String>
        @Synchronized get() = LinkedHashSet(topics)

    @Synchronized
    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    @Synchronized
    fun unsubscribeFromTopic(topic: String) {
        topics.remove(topic)
    }

    companion object {
        private val theInstance by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = theInstance
    }
}
