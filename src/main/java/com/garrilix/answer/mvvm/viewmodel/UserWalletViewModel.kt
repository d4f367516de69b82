/*
 * Backs the wallet page. Each method hands one network call to request, together with the public
 * LiveData that should hold its outcome; the page observes these holders and can also set them. A
 * withdrawal takes two steps through the same method and holder, a check and then the payout.
 * WeChat binding also takes two steps: bindWx asks WeChat for a code, and bindWxByCode sends that
 * code to the server.
 */
package com.garrilix.answer.mvvm.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.bean.qcjb.CaptchaErrorBean
import com.garrilix.common.bean.qcjb.CaptchaVerifyBean
import com.garrilix.common.bean.qcjb.WithdrawApplyBean
import com.garrilix.common.event.PositionConstants
import com.garrilix.common.network.Api
import com.garrilix.common.network.Result
import com.garrilix.common.network.request
import com.garrilix.wechat.WeChatAuth

/** The wallet: balance and tiers, the withdraw steps and their checks. */
class UserWalletViewModel : ViewModel() {
    val answerWithdrawData = MutableLiveData<Result<AnswerWithdrawBean.Result>>()
    val withdrawData = MutableLiveData<WithdrawApplyBean?>()
    val limitedActivityData = MutableLiveData<String?>()
    val takeLivesData = MutableLiveData<Any?>()
    val bindWxData = MutableLiveData<Boolean>()
    val phoneVerifyData = MutableLiveData<Boolean>()
    val captchaVerifyData = MutableLiveData<CaptchaVerifyBean>()
    val captchaErrorData = MutableLiveData<CaptchaErrorBean?>()

    fun loadWithdrawInfo() = request(answerWithdrawData) { Api.get("wallet/info") }

    /** Step [type] "1" checks the tier, "2" pays it out; null when the server refuses. */
    fun withdraw(type: String, withdrawId: String) =
        request(withdrawData) { Api.post<WithdrawApplyBean>("wallet/withdraw", "type" to type, "withdraw_id" to withdrawId).data }

    /**
     * Uses the same endpoint as AnswerHomeViewModel.onCgClick, storing the returned string here.
     */
    fun joinLimitedActivity() = request(limitedActivityData) { Api.post<String>("answer/cg/join").data }

    fun takeFreeLives() = request(takeLivesData) { Api.post<Any>("answer/lives/free").data }

    /** Asks WeChat for a sign-in code; it comes back as BindWXEvent for this page. */
    fun bindWx(context: Context) = WeChatAuth.sendAuth(context, PositionConstants.USER_WALLET.toString())

    /**
     * A null code is sent as an empty string; any answer other than true reads as false.
     */
    fun bindWxByCode(code: String?) =
        request(bindWxData) { Api.post<Boolean>("wallet/bind_wx", "code" to code.orEmpty()).data == true }

    /**
     * Any answer other than true, including one with no data, reads as false.
     */
    fun verifyPhone(phone: String, operator: String) =
        request(phoneVerifyData) { Api.post<Boolean>("wallet/phone/verify", "phone" to phone, "operator" to operator).data == true }

    /**
     * A response without data becomes CaptchaVerifyBean(false), so observers always receive a bean
     * and never null.
     */
    fun verifyCaptcha(validate: String, captchaId: String) = request(captchaVerifyData) {
        Api.post<CaptchaVerifyBean>("wallet/captcha/verify", "validate" to validate, "captcha_id" to captchaId).data ?: CaptchaVerifyBean(false)
    }

    fun onCaptchaFailed() = request(captchaErrorData) { Api.post<CaptchaErrorBean>("wallet/captcha/fail").data }
}
