package com.garrilix.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

object NumFormatUtils {
    /** One decimal, rounded half up, without trailing zeros: 3.04 → "3", 3.56 → "3.6". */
    fun formatNumOneAuto(v: Double) = format(v, 1)

    /** Two decimals, rounded half up, without trailing zeros. */
    fun formatNumTwoAuto(v: Double) = format(v, 2)

    private fun format(v: Double, scale: Int): String =
        BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
