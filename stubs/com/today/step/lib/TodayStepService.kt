// Stand-in for the step-counter library com.today.step.lib: its counting service. It stands in
// for the phone's step sensor: today's count is [steps], which a test or the start sets.
package com.today.step.lib

import android.app.Service
import android.content.Intent
import android.os.IBinder

class TodayStepService : Service() {
    override fun onBind(intent: Intent?): IBinder = binder

    companion object {
        @JvmStatic
        var steps = 0

        /** What binding hands out (under Robolectric, register it for the service's bind). */
        @JvmField
        val binder: ISportStepInterface.Stub = object : ISportStepInterface.Stub() {
            override fun getCurrentTimeSportStep() = steps
            override fun getTodaySportStepArray() = "[{\"sportDate\":${System.currentTimeMillis()},\"stepNum\":$steps}]"
        }
    }
}
