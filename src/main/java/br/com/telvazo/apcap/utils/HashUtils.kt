/*
 * Computes hex digests of strings with the named MessageDigest algorithms. It hashes the UTF-8
 * bytes and returns lowercase hex, two characters per byte.
 */
package br.com.telvazo.apcap.utils

import java.security.MessageDigest

object HashUtils {
    fun sha512(input:String) = hashString("SHA-512", input)
    fun sha256(input:String) = hashString("SHA-256", input)
    fun sha1(input:String) = hashString("SHA-1", input)
    fun md5(input:String) = hashString("MD5", input)

    private fun hashString(type: String, input: String): String {
        val HEX_CHARS = "0123456789abcdef"
        val bytes = MessageDigest
            .getInstance(type)
            .digest(input.toByteArray())
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            val i = it.toInt()
            // Masking after the shift handles negative bytes: -1 shifts to -1, and 0x0f leaves 15,
            // so it prints as f.
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }

        return result.toString()
    }
}
