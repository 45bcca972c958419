/*
 * Holds the selection flag for one page-indicator dot, shown by the dots adapter.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

class CertificateDot(var isSelected: Boolean)
