package com.garrilix.common.app

import android.app.Application
import com.garrilix.common.network.Api
import com.garrilix.mvvm.room.manager.DatabaseManager

class CommonApp : Application() {
    override fun onCreate() {
        super.onCreate()
        application = this
        Api.init(this)
        DatabaseManager.init(this)
    }

    /** No ad-free purchase exists here: false unless a test sets [adFree]. */
    fun isAdFree(): Boolean = adFree

    companion object {
        lateinit var application: Application
        val appContext: Application get() = application
        val instance: CommonApp get() = application as CommonApp
        var adFree = false

        /** Added to the step service's count. */
        var stepOffset = 0
        var baseStepCount by ::stepOffset
    }
}

/** The other names the parts use for the application holder. */
typealias AppContextHolder = CommonApp
typealias AppGlobals = CommonApp
typealias BaseApplication = CommonApp
