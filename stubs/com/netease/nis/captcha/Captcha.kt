// Stand-in for the NetEase Yidun captcha SDK (not served): the configuration its callers build and
// a captcha that passes at once, answering the listener with a validate token.
package com.netease.nis.captcha

import android.content.Context

class Captcha private constructor() {
    enum class CloseType { USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE }

    private var config: CaptchaConfiguration? = null

    fun init(config: CaptchaConfiguration) = apply { this.config = config }

    /** Answers the listener as a passed captcha: ready, a validate token, closed on success. */
    fun validate() {
        val listener = config?.listener ?: return
        listener.onReady()
        listener.onValidate("true", "validate-" + config?.captchaId, "")
        listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE)
    }

    fun destroy() {
        config = null
    }

    companion object {
        private val instance = Captcha()

        @JvmStatic
        fun getInstance() = instance
    }
}

class CaptchaConfiguration private constructor(val captchaId: String?, val listener: CaptchaListener?) {
    enum class ModeType { MODE_CAPTCHA, MODE_INTELLIGENT_NO_SENSE }

    class Builder {
        private var captchaId: String? = null
        private var listener: CaptchaListener? = null

        fun captchaId(id: String?) = apply { captchaId = id }
        fun size(size: String) = this
        fun mode(mode: ModeType) = this
        fun listener(l: CaptchaListener?) = apply { listener = l }
        fun timeout(millis: Long) = this
        fun debug(debug: Boolean) = this
        fun build(context: Context?) = CaptchaConfiguration(captchaId, listener)
    }
}

interface CaptchaListener {
    fun onReady()
    fun onValidate(result: String, validate: String, message: String)
    fun onError(code: Int, msg: String)
    fun onClose(closeType: Captcha.CloseType)
}
