// A small working replacement of iText's com.itextpdf.text.Document, written from this app's
// calls: it hands the work on to OpenPDF (com.lowagie.text.Document).
package com.itextpdf.text

import com.lowagie.text.Rectangle

/**
 * A PDF document whose pages have the size of [pageSize] (the image as it is drawn). A writer
 * must be attached (PdfWriter.getInstance) before [open].
 */
class Document(pageSize: Image) {

    internal val document = com.lowagie.text.Document(
            Rectangle(pageSize.image.scaledWidth, pageSize.image.scaledHeight))

    fun setMargins(marginLeft: Float, marginRight: Float, marginTop: Float, marginBottom: Float): Boolean =
            document.setMargins(marginLeft, marginRight, marginTop, marginBottom)

    fun open() {
        document.open()
    }

    fun add(image: Image): Boolean = document.add(image.image)

    /** Ends the document; the attached writer finishes and closes its stream. */
    fun close() {
        document.close()
    }
}
