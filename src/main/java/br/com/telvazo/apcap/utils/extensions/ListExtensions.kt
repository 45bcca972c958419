package br.com.telvazo.apcap.utils.extensions

/**
 * Reorders dozens that a grid of numberOfDozeninLine columns fills row by row so that they read
 * down the columns instead: 01..10 in 5 columns shows "01 03 05 07 09" over "02 04 06 08 10".
 * Cells left over in the last row are empty strings, which keeps the columns aligned.
 */
fun List<String>.changeOrientation(numberOfDozeninLine: Int): List<String> {
    // Ceiling division: 7 dozens in 5 columns need 2 rows.
    val rows = (size + numberOfDozeninLine - 1) / numberOfDozeninLine
    return matrixAsList(arrayToTransposeMatrix(toTypedArray(), numberOfDozeninLine, rows))
            .convertToStringsList(true)
}
