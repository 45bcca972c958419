/*
 * Builds an access token from a CPF. The CPF's digits plus a fixed suffix are MD5-hashed and
 * joined by a colon to a random nine-digit code with a check digit, and the whole string is
 * Base64-encoded. The code part is encoded on its own first, so it ends up encoded twice.
 */
package br.com.telvazo.apcap.utils.helpers

import android.os.Build

import br.com.telvazo.apcap.utils.HashUtils

import java.util.Base64

class ApcapAccessTokenKotlin {

    companion object {

        fun getAccessToken(cpf: String): String {
            val user = getNumbers(cpf)
            val tokenMD5 = HashUtils.md5(user + "YOUR_TOKEN_SALT")
            return encodeBase64(tokenMD5 + ":" + getCodigoApcap())
        }

        // Check digit over the first nine digits, weighted modulo 11
        private fun calculaDigito(codigo: String): String {
            val codApcap = getNumbers(codigo)
            val valor = 9
            val tamFinal = codApcap.length + 1

            val digitoVerificadorArray = codApcap.substring(0, valor).toCharArray()
            var numero = 0
            var pos = 1
            for (i in digitoVerificadorArray.indices) {
                // For a ten-character input, tamFinal is 11, so the weights run from 11 down to 3.
                numero += Integer.parseInt(digitoVerificadorArray[i].toString()) * (tamFinal + 1 - pos)
                pos++
            }

            // This is numero mod 11. A remainder of 0 or 10 becomes 1, a remainder of 1 becomes 0,
            // and any other remainder stays as it is.
            var digitoRetornado = (numero - (11 * Math.floor(numero.toDouble() / 11))).toInt()
            if (digitoRetornado == 10 || digitoRetornado == 0)
                digitoRetornado = 1
            else if (digitoRetornado == 1)
                digitoRetornado = 0

            return digitoRetornado.toString()[0].toString()
        }

        private fun getNumbers(value: String): String {
            return value.replace("[^0-9]".toRegex(),"")
        }

        private fun getRandomInt(min: Int, max: Int): Double {
            return Math.floor(Math.random() * (max - min + 1)) + min
        }

        private fun getCodigoApcap(): String {
            // The draw lies in 1000000..999999999, and zero-padding always gives nine digits, for
            // example 1234567 becomes "001234567".
            val codigoRetorno = String.format("%09.0f", getRandomInt(1000000, 999999999))
            // The added "0" only sets the length that fixes the weights. calculaDigito reads just
            // the first nine digits.
            return encodeBase64(codigoRetorno + calculaDigito(codigoRetorno+"0"))
        }

        private fun encodeBase64(text: String): String {
            val encodedString: ByteArray
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                encodedString = Base64.getEncoder().encode(text.toByteArray())
            } else {
                encodedString = android.util.Base64.encode(text.toByteArray(), android.util.Base64.DEFAULT)
            }
            // The Android encoder's DEFAULT flag wraps its output with newlines. Stripping them
            // gives both branches single-line output.
            return String(encodedString).replace("\n","")
        }
    }

}
