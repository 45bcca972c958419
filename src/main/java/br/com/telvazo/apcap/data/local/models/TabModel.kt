/*
 * ObjectBox entity that stores a user's tab. The default id 0 is assigned on insert.
 */
package br.com.telvazo.apcap.data.local.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class TabModel(
    @Id var id: Long = 0,
    var user: String?,
    var tab: String
)
