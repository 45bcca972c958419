// Plain stand-in for Fabric and Crashlytics, written from this app's calls. It lets the app's code
// run: it does no network and reports nothing, and keeps what it is given.
package io.fabric.sdk.android

import android.content.Context

/** with keeps the context and kits of its first call; later calls answer the same Fabric. */
class Fabric private constructor(private val context: Context, kits: List<Kit>) {

    val kits: Collection<Kit> = kits.toList()

    companion object {
        private var singleton: Fabric? = null

        @JvmStatic
        @Synchronized
        fun with(context: Context, vararg kits: Kit): Fabric =
                singleton ?: Fabric(context, kits.toList()).also { singleton = it }
    }
}
