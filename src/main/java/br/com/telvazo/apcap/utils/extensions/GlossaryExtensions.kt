/*
 * Passes plain strings and string resources, with or without format arguments, through
 * GlossaryType.replaceGlossary so glossary markers become the configured word. The @JvmName
 * variant lets callers pass a Context as an argument.
 */
package br.com.telvazo.apcap.utils.extensions

import android.content.Context

fun String.applyGlossary(): String {
    return GlossaryType.replaceGlossary(this)
}

fun Context.getStringWithGlossary(idRes: Int): String {
    return GlossaryType.replaceGlossary(getString(idRes))
}

fun Context.getStringWithGlossary(idRes: Int, vararg args: String): String {
    return GlossaryType.replaceGlossary(getString(idRes, *args))
}

@JvmName("getStringWithGlossaryOf")
fun getStringWithGlossary(context: Context, idRes: Int, vararg args: String): String =
    context.getStringWithGlossary(idRes, *args)
