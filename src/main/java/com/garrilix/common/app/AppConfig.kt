package com.garrilix.common.app

/** App-wide switches. */
object AppConfig {
    /** True while the wallet's captcha is up. */
    var verifyingCaptcha = false

    fun setCaptchaVerifying(verifying: Boolean) {
        verifyingCaptcha = verifying
    }

    /** A release build: the captcha SDK runs without its debug output. */
    fun isDebug() = false
}
