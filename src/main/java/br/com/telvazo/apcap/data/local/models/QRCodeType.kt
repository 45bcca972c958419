/*
 * Lists the QR code kinds QRCodeModel tells apart, INVALIDO included.
 */
package br.com.telvazo.apcap.data.local.models

enum class QRCodeType {
    NUMERO_CONTROLE_E_COD_SEGURANCA_E_AUTORIZACAO, NUMERO_CONTROLE_E_COD_SEGURANCA, NUMERO_CONTROLE, CPF, INVALIDO
}
