// A plain stand-in for ObjectBox's Kotlin extensions (ObjectBox's native library is not served for
// this machine; the stand-in store keeps entities in memory). Written from this app's calls.
package io.objectbox.kotlin

import io.objectbox.Box
import io.objectbox.BoxStore

/** The box of entity class T, as boxFor(T::class.java). */
inline fun <reified T> BoxStore.boxFor(): Box<T> = boxFor(T::class.java)
