/*
 * Maps each extract period to its tab label; get returns NONE for any other label.
 */
package br.com.telvazo.apcap.ui.extract

enum class ExtractFilter(val title: String) {
    WEEK("7 Dias"),
    MONTH("30 Dias"),
    YEAR("365 Dias"),
    NONE("Limpar Filtro"),
    ;

    fun get(title: String): ExtractFilter = when (title) {
        WEEK.title -> WEEK
        MONTH.title -> MONTH
        YEAR.title -> YEAR
        else -> NONE
    }
}
