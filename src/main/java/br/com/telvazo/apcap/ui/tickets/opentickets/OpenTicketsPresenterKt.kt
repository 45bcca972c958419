/*
 * Sets how many ticket taps enable swiping in the opened-tickets presenter.
 */
@file:JvmName("OpenTicketsPresenterKt")

package br.com.telvazo.apcap.ui.tickets.opentickets

const val	MIN_CLICKS_TO_SWIPE = 3
