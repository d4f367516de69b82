// Stand-in for the step-counter library com.today.step.lib: its manager, whose ಷ is the init.
package com.today.step.lib

import android.content.Context

object u10f4 {
    /** Init: nothing to start here, the count is TodayStepService.steps. */
    @JvmStatic
    fun ಷ(application: Context) {}
}
