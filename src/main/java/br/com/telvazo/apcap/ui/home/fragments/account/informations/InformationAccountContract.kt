/*
 * Empty marker interface for the account information contract, declaring no members.
 */
package br.com.telvazo.apcap.ui.home.fragments.account.informations

interface InformationAccountContract
