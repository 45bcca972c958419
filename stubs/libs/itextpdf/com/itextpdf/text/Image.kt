// A small working replacement of iText's com.itextpdf.text.Image, written from this app's calls:
// it hands the work on to OpenPDF (com.lowagie.text.Image).
package com.itextpdf.text

/** An image read from encoded bytes (PNG, JPEG, GIF, BMP...), to be placed in a [Document]. */
class Image private constructor(internal val image: com.lowagie.text.Image) {

    /** How text is laid out around the image, one of the alignment constants such as [TEXTWRAP]. */
    var alignment: Int
        get() = image.alignment
        set(value) {
            image.alignment = value
        }

    companion object {
        /** Text flows around the image. */
        const val TEXTWRAP = com.lowagie.text.Image.TEXTWRAP

        @JvmStatic
        fun getInstance(imgb: ByteArray): Image = Image(com.lowagie.text.Image.getInstance(imgb))
    }
}
