package br.com.telvazo.apcap.ui.senddocument.senddocumenttextonly

import android.content.Context
import android.content.Intent

import br.com.telvazo.apcap.data.remote.models.response.WalletStatus

import org.jetbrains.anko.intentFor

const val REQ_SEND_DOCUMENTS = 141

/**
 * The activity must read the wallet status back under this exact extra key.
 */
fun Context.createSendDocumentTextOnly(status: WalletStatus): Intent =
    intentFor<SendDocumentTextOnlyActivity>("br.com.ideamaker.apcapsp.EXTRA_WALLET_STATUS" to status)
