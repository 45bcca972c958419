// Plain stand-in for Fabric and Crashlytics, written from this app's calls. It lets the app's code
// run: it does no network and reports nothing, and keeps what it is given.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
