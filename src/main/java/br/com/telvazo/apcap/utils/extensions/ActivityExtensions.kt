/*
 * Android helpers on Activity and Context that hide or force the soft keyboard through
 * InputMethodManager, check connectivity through ConnectivityManager, show short or long toasts
 * and build a random digit string. The @JvmName wrappers let callers pass a Context as a plain
 * argument.
 */
package br.com.telvazo.apcap.utils.extensions

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import java.util.Random

fun Activity.hideKeyboard() {
    // With nothing focused there is no window token to pass, so the keyboard call is skipped.
    if (this.currentFocus != null) {
        val inputManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
    }
}

fun Context.showKeyboard() {
    val inputManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetworkInfo
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting
}

fun Context.showToast(string: String) {
    Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
}

fun Context.showLongToast(string: String) {
    Toast.makeText(this, string, Toast.LENGTH_LONG).show()
}

@JvmName("showLongToastOf")
fun showLongToast(context: Context, string: String) = context.showLongToast(string)

fun Context.generateImei(): String {
    val imei = StringBuilder()
    // The range 0..13 runs fourteen times, and each pass appends one digit from 0 to 9, giving a
    // string such as 38204719550162.
    for(i in 0..14-1)
        imei.append(Random().nextInt(10))
    return imei.toString()
}

@JvmName("generateImeiOf")
fun generateImei(context: Context): String = context.generateImei()
