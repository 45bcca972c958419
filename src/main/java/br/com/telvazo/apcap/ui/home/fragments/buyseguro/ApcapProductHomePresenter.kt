package br.com.telvazo.apcap.ui.home.fragments.buyseguro

/**
 * Quantity bounds are 1 to 999. BIG_STEP equals ten STEPs.
 */
private val MAX_QUANTITY = 999

private val MIN_QUANTITY = 1

private val STEP = 1

private val BIG_STEP = 10
