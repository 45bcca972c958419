/*
 * Distinguishes the selfie and document capture steps; getTypeByParam maps only the exact string
 * "document" to Doc and anything else, including an empty string, to Selfie.
 */
package br.com.telvazo.apcap.ui.senddocument.senddocumentphoto

import java.io.Serializable

sealed class PhotoType : Serializable {
    object Selfie : PhotoType()
    object Doc : PhotoType()

    companion object {
        fun getTypeByParam(param: String) = if (param == "document") PhotoType.Doc else PhotoType.Selfie
    }
}
