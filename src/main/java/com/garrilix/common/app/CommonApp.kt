package com.garrilix.common.app

import android.app.Application

class CommonApp : Application() {
    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        lateinit var application: Application

        /** Added to the step service's count. */
        var stepOffset = 0
    }
}
