package com.garrilix.common.event

/** Where a sign-in or a reward video was started from, so its answer reaches that page. */
object PositionConstants {
    const val USER_WALLET = 1
    const val USER_WALLET_VIDEO = 2
    const val HOME_VIDEO = 3
}
