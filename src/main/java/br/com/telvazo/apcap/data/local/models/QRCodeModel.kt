/*
 * Parses a scanned QR string in the constructor into a CPF, or into a control number with an
 * optional security code and authorization, or marks it INVALIDO.
 */
package br.com.telvazo.apcap.data.local.models

class QRCodeModel(code: String) {

    var type: QRCodeType = QRCodeType.INVALIDO
    var cpf: String? = null
    var numeroControle: String? = null
    var codigoSeguranca: String? = null
    var auth: String? = null

    init {
        // Dots and hyphens are removed first, so "123.456.789-01" becomes "12345678901"; every
        // length check uses this text, commas included.
        val qrCode = code.replace(".", "").replace("-", "")

        if (qrCode.length < 10) {
            type = QRCodeType.INVALIDO
        } else {
            val codeSplit = qrCode.split(",")
            // The first comma part must be numeric, and a second part, if present, must be letters
            // only.
            var isValidCode = codeSplit.first().matches(Regex("-?\\d+(\\.\\d+)?"))
            if (codeSplit.size > 1) {
                if(isValidCode) {
                    isValidCode = codeSplit[1].matches(Regex("[a-zA-Z]+"))
                }
            }
            if (isValidCode) {
                type = getTypeOf(qrCode)
                if (type == QRCodeType.CPF) {
                    cpf = codeSplit.getOrNull(0)
                } else {
                    numeroControle = codeSplit.getOrNull(0)
                    if(type == QRCodeType.NUMERO_CONTROLE_E_COD_SEGURANCA) {
                        codigoSeguranca = codeSplit.getOrNull(1)
                    } else if(type == QRCodeType.NUMERO_CONTROLE_E_COD_SEGURANCA_E_AUTORIZACAO) {
                        codigoSeguranca = codeSplit.getOrNull(1)
                        auth = codeSplit.getOrNull(2)
                    }
                }
            } else {
                type = QRCodeType.INVALIDO
            }
        }
    }

    /**
     * Length picks the type: 11 is CPF, 8–10 is a control number, 17 adds a security code (e.g.
     * "1234567890,ABCDEF"), and any other length also adds authorization.
     */
    private fun getTypeOf(code: String) =
            when {
                (code.length == 11) -> { QRCodeType.CPF }
                (8..10).contains(code.length) -> { QRCodeType.NUMERO_CONTROLE }
                (code.length == 17) -> { QRCodeType.NUMERO_CONTROLE_E_COD_SEGURANCA }
                else -> { QRCodeType.NUMERO_CONTROLE_E_COD_SEGURANCA_E_AUTORIZACAO}
            }
}
