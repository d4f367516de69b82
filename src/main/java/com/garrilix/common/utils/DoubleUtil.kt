/*
 * Formats to two decimals with a US locale, so the separator is a dot.
 */
package com.garrilix.common.utils

import java.util.Locale

object DoubleUtil {
    /** Two decimals: 1234.5 -> "1234.50". */
    fun format(value: Double): String = String.format(Locale.US, "%.2f", value)
}
