package br.com.telvazo.apcap.utils.extensions

import br.com.telvazo.apcap.Constants

/**
 * @param list list to be converted in to matrix.
 * @param rows numbers of rows in the matrix.
 * @param columns number of columns in the matrix.
 */
fun <T> arrayToMatrix(list : Array<T>, rows : Int, columns : Int) : Array<Array<T?>> {
    // Fills row by row. Missing elements are padded with null, and elements beyond rows*columns
    // are dropped.
    val arr = Array(rows) { arrayOfNulls<Any>(columns) }
    var itr = 0
    for (i in 0..rows - 1) {
        for (j in 0..columns - 1) {
            arr[i][j] = if (itr < list.size) list[itr++] else null
        }
    }

    if (itr < list.size) {
        println("Couldn't fit all elements of list in the matrix due to insuficient rows and columns")
    }
    return arr as Array<Array<T?>>
}

/**
 * @param matrix Matrix to be transposed.
 */
fun <T> matrixToTranspose(matrix : Array<Array<T?>>) : Array<Array<T?>> {
    val n1 = matrix.size
    // Throws on an empty matrix. Every row is assumed to be as long as the first.
    val n2 = matrix[0].size

    val tMatrix = Array(n2) { arrayOfNulls<Any>(n1) }
    for (i in 0..n1 - 1) {
        for (j in 0..n2 - 1) {
            tMatrix[j][i] = matrix[i][j]
        }
    }

    return tMatrix as Array<Array<T?>>
}

/**
 * @param array array to be transposed
 * @param rows numbers of rows in the matrix.
 * @param columns number of columns in the matrix.
 */
fun <T> arrayToTransposeMatrix(array : Array<T>, rows: Int, columns : Int) : Array<Array<T?>> =
    matrixToTranspose(arrayToMatrix(array, rows, columns))

/**
 * @param matrix Matrix to be converted in to a list.
 */
fun <T> matrixAsList(matrix : Array<Array<T?>>) : List<T?> {
    val list = ArrayList<T?>()
    for (i in 0..matrix.size - 1) {
        // An empty matrix never reaches matrix[0] and yields an empty list.
        for (j in 0..matrix[0].size - 1) {
            val element = matrix[i][j]
            list.add(element)
        }
    }

    return list
}

fun <T> List<T?>.removeNulls() : List<T> = filter { it != null } as List<T>

fun <T> List<T?>.convertToStringsList(setNullAsEmpty : Boolean) : List<String> {
    val res = ArrayList<String>()
    forEach {
        if (setNullAsEmpty && it == null) res.add("") else res.add(it.toString())
    }
    return res
}

fun listToTransposeList(list : List<Any?>, columnsNumber: Int) : List<Any?> {
    // Ceiling division: 7 items over 3 rows gives n = 3.
    val n = (list.size + columnsNumber - 1) / columnsNumber
    // Reads the list column by column. For 1..5 with 2 rows and 3 columns, [[1,2,3],[4,5,null]]
    // becomes 1,4,2,5,3,null.
    return matrixAsList(arrayToTransposeMatrix(list.toTypedArray() as Array<Any?>, columnsNumber, n))
}
