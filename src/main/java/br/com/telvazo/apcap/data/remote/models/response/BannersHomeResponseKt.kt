/*
 * Flattens a banner list into the list of its url strings and ignores urlVideo.
 */
@file:JvmName("BannersHomeResponseKt")

package br.com.telvazo.apcap.data.remote.models.response

fun List<BannersHomeResponse>.toStringArray(): List<String> {
    val bannersSelected: ArrayList<String> = arrayListOf()
    this.forEach {
        // Null urls are skipped, so [a, null, b] gives [a, b]; order is kept, and an empty input
        // gives an empty list.
        it.url?.let { urlBanner -> bannersSelected.add(urlBanner) }
    }

    return bannersSelected
}
