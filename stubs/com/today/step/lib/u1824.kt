// Stand-in for the step-counter library com.today.step.lib: its step interface (an AIDL
// interface) and its binder stub, under the obfuscated names their callers use.
package com.today.step.lib

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException

interface u1824 : IInterface {
    /** Today's steps. */
    @Throws(RemoteException::class)
    fun ಷ(): Int

    /** Today's step records as JSON. */
    @Throws(RemoteException::class)
    fun ᮞ(): String?

    /** The binder that TodayStepService hands out. */
    abstract class ucb7 : Binder(), u1824 {
        override fun asBinder(): IBinder = this

        companion object {
            /** The interface behind a binder (asInterface). */
            @JvmStatic
            fun ᙉ(binder: IBinder): u1824? = binder as? u1824
        }
    }
}
