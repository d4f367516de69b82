package com.garrilix.common.app

/** App-wide flags. */
object AppState {
    /** True while the user is away in the system settings page the app sent them to. */
    @Volatile
    private var goingToSettings = false

    fun setGoingToSettings(going: Boolean) {
        goingToSettings = going
    }
}
