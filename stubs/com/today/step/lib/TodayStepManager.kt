// Stand-in for the step-counter library com.today.step.lib: its manager.
package com.today.step.lib

import android.content.Context

object TodayStepManager {
    /** Init: nothing to start here, the count is TodayStepService.steps. */
    @JvmStatic
    fun init(application: Context) {}
}
