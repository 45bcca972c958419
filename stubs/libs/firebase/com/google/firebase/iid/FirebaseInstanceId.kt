// Plain stand-in for Firebase Instance ID, written from this app's calls. It lets the app's code
// run (it does no network): no token is ever issued, so token is null.
package com.google.firebase.iid

class FirebaseInstanceId private constructor() {

    /** A token comes only from the Firebase servers, which this stand-in never reaches. */
    val token: String?
        get() = null

    companion object {
        private val theInstance by lazy { FirebaseInstanceId() }

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = theInstance
    }
}
