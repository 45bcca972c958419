// A small working replacement of iText's com.itextpdf.text.pdf.PdfWriter, written from this app's
// calls: it hands the work on to OpenPDF (com.lowagie.text.pdf.PdfWriter).
package com.itextpdf.text.pdf

import com.itextpdf.text.Document
import java.io.OutputStream

class PdfWriter private constructor(internal val writer: com.lowagie.text.pdf.PdfWriter) {

    companion object {
        /** Attaches a writer to [document] that writes the PDF to [os]. */
        @JvmStatic
        fun getInstance(document: Document, os: OutputStream): PdfWriter =
                PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document.document, os))
    }
}
