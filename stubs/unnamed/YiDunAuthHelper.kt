// Stand-in for NetEase Yidun's one-tap phone number sign-in behind the app's YiDunAuthHelper (not
// served): its set-up succeeds and it answers this device's number, a configured test number.
package unnamed

import android.app.Activity

class YiDunAuthHelper private constructor() {
    /** The number and operator the stand-in answers; an empty one makes the app fall back to SMS. */
    var phoneNumber = "13800138000"
    var operator = "CMCC"

    /** Pre-fetches the number; [onFail] runs when one-tap sign-in is unavailable (never here). */
    fun initAuth(activity: Activity, onFail: () -> Unit) = Unit

    fun getPhoneNumber(cb: (phone: String, operator: String) -> Unit) = cb(phoneNumber, operator)

    companion object {
        private val instance = YiDunAuthHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
