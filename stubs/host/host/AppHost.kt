package host

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.telvazo.apcap.data.local.PreferencesHelper
import com.facebook.FacebookSdk
import com.squareup.picasso.Picasso
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * A plain stand-in for the device's part in running the app, under Robolectric (the app's host
 * here): each AppHost is a new process of the app, which creates the content providers that the
 * manifest declares (Robolectric has already made the Application, BaseApplication, and creates
 * no providers); it launches the launcher activity that the manifest names, runs the main
 * thread's queue while the app's background calls finish, starts each activity the app asks for
 * and finishes the ones it finishes, handing the result of one started for a result back to the
 * activity that asked for it. It adds nothing to the app.
 */
class AppHost {

    private val app = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<ActivityController<out Activity>>()

    init {
        // Robolectric runs every test in one process: what the providers' libraries keep in statics
        // (the file provider's roots, Picasso's instance, the Facebook SDK's start) belongs to an
        // earlier launch's Application, so it goes before the providers are created again.
        (staticField(FileProvider::class.java, "sCache").get(null) as MutableMap<*, *>).clear()
        staticField(Picasso::class.java, "singleton").set(null, null)
        staticField(FacebookSdk::class.java, "sdkInitialized").set(null, false)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<out ContentProvider>).create(it)
        }
    }

    private fun staticField(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    /** The activity in front. */
    val current: Activity get() = stack.last().get()

    /** Launches the app as the launcher does and waits until it settles; returns the activity in front. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("The manifest names no launcher activity")
        start(intent)
        return settle()
    }

    /** Opens a screen as the app would with [intent] (one of its own intent builders) and waits until it settles. */
    fun open(intent: Intent): Activity {
        start(intent)
        return settle()
    }

    /**
     * Runs the main thread's queue, starting the activities the app asks for, until nothing has
     * changed for a while (background calls to the backend included) or [timeoutMs] has passed.
     */
    fun settle(timeoutMs: Long = 15000): Activity {
        val deadline = System.currentTimeMillis() + timeoutMs
        var quiet = 0
        while (quiet < QUIET_ROUNDS && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            var changed = false
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                start(next, startedByApp = true)
                changed = true
            }
            stack.filter { it.get().isFinishing }.forEach {
                stack.remove(it)
                if (resumed.remove(it)) it.pause().stop()
                it.destroy()
                // As Android does, the activity that asked for the result gets it before it resumes.
                requests.remove(it)?.let { (caller, code) ->
                    if (!caller.get().isFinishing) shadowOf(caller.get())
                        .internalCallDispatchActivityResult(null, code, shadowOf(it.get()).resultCode, shadowOf(it.get()).resultIntent)
                }
                changed = true
            }
            stack.lastOrNull()?.let { top ->
                if (!resumed.contains(top)) {
                    top.restart().resume()
                    resumed.add(top)
                }
            }
            quiet = if (changed) 0 else quiet + 1
            Thread.sleep(ROUND_MS)
        }
        return current
    }

    /** Turns the device: the activity in front is made again from its saved state, as Android does, and settles. */
    fun rotate(): Activity {
        stack.last().recreate()
        return settle()
    }

    /**
     * Runs [block] and fails with an error that the app's subscriptions left unhandled meanwhile,
     * which on a device ends the app (Robolectric only prints it).
     */
    fun crashFree(block: () -> Unit) {
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            block()
        } finally {
            RxJavaPlugins.reset()
        }
        crashes.firstOrNull()?.let { throw AssertionError("The app crashed", it) }
    }

    /** The activities that are resumed; the others in the stack are stopped. */
    private val resumed = mutableSetOf<ActivityController<out Activity>>()

    /** For each activity started for a result: the activity that asked for it and its request code. */
    private val requests = mutableMapOf<ActivityController<out Activity>, Pair<ActivityController<out Activity>, Int>>()

    private fun start(intent: Intent, startedByApp: Boolean = false) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.let { android.content.ComponentName(it.packageName, it.name) }
        if (component == null) {
            println("host: no activity here handles $intent")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<out Activity>
        val caller = stack.lastOrNull()
        // The request code the activity in front started it with (-1 for no result), as Robolectric recorded that start.
        val requestCode = if (!startedByApp || caller == null) -1 else generateSequence { shadowOf(caller.get()).nextStartedActivityForResult }
            .firstOrNull { it.intent === intent }?.requestCode ?: -1
        if (caller != null && resumed.remove(caller)) caller.pause().stop()
        val controller = Robolectric.buildActivity(type, intent).setup()
        if (caller != null && requestCode >= 0) requests[controller] = caller to requestCode
        resumed.add(controller)
        stack.add(controller)
    }

    /** The texts shown on screen: the activity's, then those of a dialog shown over it. */
    fun visibleTexts(): List<String> {
        val texts = mutableListOf<String>()
        collect(current.window.decorView, texts)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) dialog.window?.decorView?.let { collect(it, texts) }
        return texts
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.getGlobalVisibleRect(android.graphics.Rect())) {
            val text = view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.toString()
            if (!text.isNullOrBlank()) texts.add(text.trim())
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    /** Draws the screen in front into a PNG file (with Robolectric's native graphics). */
    fun saveScreen(file: File): File {
        val root = current.window.decorView
        val width = root.width.takeIf { it > 0 } ?: app.resources.displayMetrics.widthPixels
        val height = root.height.takeIf { it > 0 } ?: app.resources.displayMetrics.heightPixels
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    companion object {
        private const val QUIET_ROUNDS = 10
        private const val ROUND_MS = 100L

        /**
         * Gives the app the preferences of a device where it never ran: Robolectric runs every test
         * in one process, where the app's preferences singleton outlives each test's Application.
         */
        fun clearDevice() {
            PreferencesHelper::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            PreferencesHelper.initializeInstance(RuntimeEnvironment.getApplication())
        }
    }
}
