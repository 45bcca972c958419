package br.com.telvazo.apcap.ui.home.fragments.product

/**
 * Quantity limits and increments. BIG_STEP is ten times STEP.
 */
private const val BIG_STEP = 10
private const val MAX_QUANTITY = 999
private const val MIN_QUANTITY = 1
private const val STEP = 1
