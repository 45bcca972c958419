// Plain stand-in for Fabric and Crashlytics, written from this app's calls. It lets the app's code
// run: it does no network and reports nothing, and keeps what it is given.
package io.fabric.sdk.android

/** A kit handed to Fabric.with. */
abstract class Kit
