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

    companion object {
        lateinit var application: Application

        /** Added to the step service's count. */
        var stepOffset = 0
    }
}
