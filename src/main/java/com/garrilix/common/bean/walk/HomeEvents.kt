/*
 * Carries a guide step's start or end at a position, a list-title flag, and two signals that carry
 * no data.
 */
package com.garrilix.common.bean.walk

// EventBus events of the home page.

class HomeGuideEvent(private val position: Int, private val status: Status) {
    fun getPosition() = position
    fun getStatus() = status

    enum class Status { START, END }
}

class HomeShowListTitleEvent(val hasTitle: Boolean)
class TabConfigEvent
class GoldUpdateEvent
