package com.garrilix.common.bean.qcjb

/** A withdraw step's answer: the amount and the tips the account dialog shows. */
class WithdrawApplyBean(var money: String? = null, var withdraw_tips_title: String? = null, var withdraw_tips: String? = null)

/** The Alipay sign-in order string the server asks the app to authorise with. */
class AlipayAuthBean(var auth_str: String? = null)

/** The captcha token check. */
class CaptchaVerifyBean(var result: Boolean? = null)

/** A failed captcha: captcha_verify_out when no more tries are allowed, and the text to show. */
class CaptchaErrorBean(var captcha_verify_out: Boolean? = null, var captcha_verify_out_text: String? = null)

/** A withdrawal made: amount, way (微信/支付宝), state and time. */
class WithdrawRecordBean(var money: String? = null, var way: String? = null, var status: String? = null, var time: String? = null)
