package br.com.telvazo.apcap.utils.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object PhotoUtil {

    /**
     * Decodes the image file scaled down, keeping its proportions, so that its larger side is at
     * most maxSize pixels; smaller images keep their size. Null when there is no path or the file
     * is not an image.
     */
    fun rescaleImage(path: String?, maxSize: Int): Bitmap? {
        if (path == null) return null

        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        // Decoding at a power-of-two fraction first keeps a large photo from filling the memory.
        var sampleSize = 1
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2
        }
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
                ?: return null

        val largerSide = Math.max(bitmap.width, bitmap.height)
        if (largerSide <= maxSize) return bitmap

        val scale = maxSize.toFloat() / largerSide
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.width * scale), Math.round(bitmap.height * scale), true)
    }
}
