package com.garrilix.common.model.walk

class ToolWalkUserModel {
    class Result {
        /** One settings row: its text, and whether it is the last (no divider under it). */
        data class About(val text: String?, val isEnd: Boolean)
    }
}
