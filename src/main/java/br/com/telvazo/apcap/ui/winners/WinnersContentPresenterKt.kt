/*
 * Page number that the content presenter treats as the first, replacing its list.
 */
@file:JvmName("WinnersContentPresenterKt")

package br.com.telvazo.apcap.ui.winners

const val INITIAL_PAGE = 1
