/*
 * Stores a notification as an ObjectBox entity with its display text, image, links and action
 * button; loggedUser defaults to the CPF held by PreferencesHelper when the object is built.
 */
package br.com.telvazo.apcap.data.local.models

import br.com.telvazo.apcap.data.local.PreferencesHelper
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.io.Serializable

@Entity
data class NotificationModel (
        @Id var id: Long = 0,
        val title: String?,
        val subtitle: String?,
        val dataHora: String?,
        val imageUrl: String?,
        val imageLink: String?,
        val link: String?,
        val product: String?,
        val buttonText: String? = "Ok",
        val buttonLink: String?,
        val loggedUser: String? = PreferencesHelper.getInstance().prefUserCpf
) : Serializable
