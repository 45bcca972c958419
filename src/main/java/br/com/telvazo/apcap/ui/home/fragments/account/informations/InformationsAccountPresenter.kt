/*
 * Empty presenter class for the account information screen, with no members.
 */
package br.com.telvazo.apcap.ui.home.fragments.account.informations

class InformationsAccountPresenter
