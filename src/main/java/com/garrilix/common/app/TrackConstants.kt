package com.garrilix.common.app

object TrackConstants {
    /** The challenge part's event category. */
    const val CATEGORY = "answer"
}
