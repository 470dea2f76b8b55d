/*
 * Sorts date strings newest first by parsing both with the given DateFormat and comparing the
 * resulting Date objects.
 */
package jp.co.elsadex.imagepickerlibrary

import java.text.DateFormat

internal class DateStringComparator(private val dateFormat: DateFormat): Comparator<String> {

    private fun compareDates(firstDate: String, secondDate: String): Int {
        val firstDateObj = dateFormat.parse(firstDate)
        val secondDateObj = dateFormat.parse(secondDate)
        if (secondDateObj == firstDateObj) {
            return 0
        }
        // If the second date is later, the first sorts after it, e.g. "2020" against "2021" gives
        // 1.
        if (secondDateObj.after(firstDateObj)) {
            return 1
        }
        return -1
    }

    override fun compare(dateA: String, dateB: String): Int {
        return compareDates(dateA, dateB)
    }
}
