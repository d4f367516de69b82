/*
 * Backs the challenge home and its dialogs. Each request method hands one network call to request,
 * together with the LiveData that should hold its outcome. Pages and dialogs observe those
 * LiveData, mostly through read-only getters. Most calls store only the response's data field,
 * while home data and task lists keep the whole response. withdraw is the one method that launches
 * its own coroutine and chooses between two LiveData. The task cache map is handed out but never
 * written by this class.
 */
package com.garrilix.answer.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.bean.qcjb.AlipayAuthBean
import com.garrilix.common.bean.qcjb.AnswerHomeBean
import com.garrilix.common.bean.qcjb.AnswerQyResultBean
import com.garrilix.common.bean.qcjb.AnswerRankBean
import com.garrilix.common.bean.qcjb.AnswerRollingBean
import com.garrilix.common.bean.qcjb.AnswerSignInBean
import com.garrilix.common.bean.qcjb.GameTaskBean
import com.garrilix.common.bean.qcjb.GameTaskResultBean
import com.garrilix.common.network.Api
import com.garrilix.common.network.Result
import com.garrilix.common.network.ResultState
import com.garrilix.common.network.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The challenge home and its dialogs (sign-in, tasks, ranking, phone binding, withdraw way). */
class AnswerHomeViewModel : ViewModel() {
    private val home = MutableLiveData<Result<AnswerHomeBean.Result>>()
    private val rolling = MutableLiveData<AnswerRollingBean.Result?>()
    private val signIn = MutableLiveData<AnswerSignInBean.Result?>()
    private val signInResult = MutableLiveData<Any?>()
    private val qyResult = MutableLiveData<AnswerQyResultBean?>()
    private val cgStatus = MutableLiveData<String?>()
    private val takeLives = MutableLiveData<Any?>()
    private val alipay = MutableLiveData<AlipayAuthBean?>()
    private val withdraw = MutableLiveData<Boolean>()
    /**
     * Holds bindPhone's outcome, where any answer other than true becomes false.
     */
    private val bindPhone = MutableLiveData<Boolean>()
    private val rank = MutableLiveData<AnswerRankBean.Result?>()
    private val taskList = MutableLiveData<ResultState<GameTaskBean.Result?>>()
    /**
     * Keyed by a nullable task type; this class only exposes it through gameTaskCache.
     */
    private val taskCache = mutableMapOf<Int?, List<GameTaskBean.Result.TaskItemBean>?>()
    private val taskResult = MutableLiveData<GameTaskResultBean.Result?>()

    fun homeLiveData(): LiveData<Result<AnswerHomeBean.Result>> = home
    fun rollingLiveData(): LiveData<AnswerRollingBean.Result?> = rolling
    fun signInLiveData(): LiveData<AnswerSignInBean.Result?> = signIn
    fun signInResultLiveData(): LiveData<Any?> = signInResult
    fun qyResultLiveData(): LiveData<AnswerQyResultBean?> = qyResult
    fun cgStatusLiveData(): LiveData<String?> = cgStatus
    fun takeLivesLiveData(): LiveData<Any?> = takeLives
    fun alipayLiveData(): LiveData<AlipayAuthBean?> = alipay
    fun withdrawLiveData(): LiveData<Boolean> = withdraw
    fun bindPhoneLiveData(): LiveData<Boolean> = bindPhone
    fun rankLiveData(): LiveData<AnswerRankBean.Result?> = rank
    /**
     * These three return the mutable holders themselves, so callers can write to them as well as
     * observe them.
     */
    fun gameTaskListData() = taskList
    fun gameTaskCache() = taskCache
    fun takeTaskResultData() = taskResult

    /**
     * Stores the whole response wrapper, not only its data field.
     */
    fun requestHomeData() = request(home) { Api.get("answer/home") }

    fun requestRollingInfo() = request(rolling) { Api.get<AnswerRollingBean.Result>("answer/rolling").data }

    /** Loads the sign-in days. */
    fun requestSignInInfo() = request(signIn) { Api.get<AnswerSignInBean.Result>("answer/sign/info").data }

    /** Signs today in: today's entry, or null when it fails. */
    fun signIn() = request(signInResult) { Api.post<AnswerSignInBean.Result.Daily_gold>("answer/sign").data }

    fun requestRefreshCg() = request(qyResult) { Api.get<AnswerQyResultBean>("answer/cg/result").data }

    /** Joins the limited challenge: "1" on success. */
    fun onCgClick() = request(cgStatus) { Api.post<String>("answer/cg/join").data }

    /**
     * Uses the same endpoint as UserWalletViewModel.takeFreeLives but feeds this model's own
     * holder.
     */
    fun takeFreeLives() = request(takeLives) { Api.post<Any>("answer/lives/free").data }

    /**
     * Withdraws the challenge reward, [way] "1" WeChat or "2" Alipay. An Alipay account not yet
     * authorised gets the order string on alipayLiveData instead; otherwise withdrawLiveData
     * tells whether it was paid.
     */
    fun withdraw(way: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val answer = Api.post<AlipayAuthBean>("answer/withdraw", "way" to way)
            // When auth_str is set, the response goes to alipay and withdraw is left untouched.
            // Otherwise withdraw gets true when data is present and false when it is null.
            // postValue is used because this runs on the IO dispatcher.
            if (answer.data?.auth_str != null) alipay.postValue(answer.data) else withdraw.postValue(answer.data != null)
        }
    }

    /** Binds [phone] with the SMS [code]. */
    fun bindPhone(phone: String, code: String) =
        request(bindPhone) { Api.post<Boolean>("answer/phone/bind", "phone" to phone, "code" to code).data == true }

    /**
     * Called on every RankDialog show, so each show issues a fresh request.
     */
    fun loadRank() = request(rank) { Api.get<AnswerRankBean.Result>("answer/rank").data }

    /** Loads task tab [type] ("1" or "2"). */
    fun loadGameTasks(type: String) = request(taskList) { Api.get("answer/tasks", "type" to type) }

    /**
     * The claim's outcome lands on takeTaskResultData; a response without data yields null.
     */
    fun takeTaskReward(id: String) = request(taskResult) { Api.post<GameTaskResultBean.Result>("answer/task/take", "id" to id).data }
}
