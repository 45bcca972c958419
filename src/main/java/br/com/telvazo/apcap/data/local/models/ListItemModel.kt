/*
 * Pairs a required title with optional text for one list row.
 */
package br.com.telvazo.apcap.data.local.models

data class ListItemModel (
    var title: String,
    var text: String?
    )
