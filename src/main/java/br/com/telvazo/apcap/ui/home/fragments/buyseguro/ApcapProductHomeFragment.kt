package br.com.telvazo.apcap.ui.home.fragments.buyseguro

private val SCROLL_THRESHOLD = 50

/**
 * These request codes differ so that returned results can be told apart.
 */
private val REQ_CARD = 1936

private val REQ_FRIEND = 1932
