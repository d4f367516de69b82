// Stand-in for the step-counter library com.today.step.lib: its step interface (an AIDL
// interface) and its binder stub.
package com.today.step.lib

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException

interface ISportStepInterface : IInterface {
    /** Today's steps. */
    @Throws(RemoteException::class)
    fun getCurrentTimeSportStep(): Int

    /** Today's step records as JSON. */
    @Throws(RemoteException::class)
    fun getTodaySportStepArray(): String?

    /** The binder that TodayStepService hands out. */
    abstract class Stub : Binder(), ISportStepInterface {
        override fun asBinder(): IBinder = this

        companion object {
            /** The interface behind a binder. */
            @JvmStatic
            fun asInterface(binder: IBinder): ISportStepInterface? = binder as? ISportStepInterface
        }
    }
}
