// A small working replacement of Anko (org.jetbrains.anko), written from this app's calls:
// doAsync runs a block on a background thread, uiThread hands work back to the main looper.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** What a [doAsync] block runs with: the object it was started on. */
class AnkoAsyncContext<T>(val receiver: T)

private val backgroundExecutor: ExecutorService by lazy {
    Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "doAsync").apply { isDaemon = true }
    }
}

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs [task] on a background thread. A failure goes to [exceptionHandler], or is logged when
 * there is none.
 */
fun <T> T.doAsync(
        exceptionHandler: ((Throwable) -> Unit)? = null,
        task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(this)
    return backgroundExecutor.submit(Callable<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) {
                exceptionHandler(t)
            } else {
                Log.e("doAsync", "Background task failed", t)
            }
        }
    })
}

/** Posts [f] to the main looper; it gets the object the [doAsync] block was started on. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val target = receiver
    return mainHandler.post { f(target) }
}
