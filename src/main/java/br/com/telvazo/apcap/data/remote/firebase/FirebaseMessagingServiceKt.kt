/*
 * Holds the notification channel ID, used both when building notifications and when creating the
 * channel.
 */
@file:JvmName("FirebaseMessagingServiceKt")

package br.com.telvazo.apcap.data.remote.firebase

const val CHANNEL = "APCAPCHANNEL"
