package br.com.telvazo.apcap.ui.home.fragments.product

/**
 * Request codes must differ so that returned results can be told apart.
 */
private const val REQ_CARD = 1936
private const val REQ_FRIEND = 1932
private const val SCROLL_THRESHOLD = 50
