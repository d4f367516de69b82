// Part of the backend stand-in (see BackendServer): the idiom challenge's and the wallet's state changes.
package com.garrilix.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * One user. data.json holds the answers of "/answer/home" (challenge status, lives), "/wallet/info"
 * (balance, tiers), "/answer/sign/info", "/answer/cg/result" (the challenge reward),
 * "/wallet/records" (withdrawals) and, never served, "tasks" (tab to list) and "user" (phone, SMS
 * code, Alipay authorised, captcha failures). A refused request answers a null result with its msg.
 */
internal val answerHandlers: Map<String, (Map<String, String>, JsonObject) -> JsonElement> = mapOf(
    // The wallet shows the home's challenge status and lives.
    "/wallet/info" to { _, d ->
        d.obj("/wallet/info").deepCopy().apply {
            obj("result").add("bmCgStatus", home(d)["bmCgStatus"])
            obj("result").add("lives", home(d).obj("live")["lives"])
        }
    },
    "/wallet/withdraw" to ::withdrawTier,
    "/wallet/bind_wx" to { p, d ->
        if (p["code"].isNullOrEmpty()) fail("授权失败") else ok(true).also { d.res("/wallet/info").addProperty("bind_wx", true) }
    },
    "/wallet/phone/verify" to { p, d -> ok(p["phone"] == d.obj("user")["phone"].asString) },
    "/wallet/captcha/verify" to { p, _ -> ok(mapOf("result" to !p["validate"].isNullOrEmpty())) },
    "/wallet/captcha/fail" to { _, d ->
        val fails = d.obj("user")["captcha_fails"].asInt + 1
        d.obj("user").addProperty("captcha_fails", fails)
        ok(mapOf("captcha_verify_out" to (fails >= 3), "captcha_verify_out_text" to if (fails >= 3) "今日验证次数已用完" else "验证失败，请重试"))
    },
    "/answer/cg/join" to { _, d -> home(d).addProperty("bmCgStatus", 2); ok("1") },
    "/answer/lives/free" to { _, d -> home(d).obj("live").run { addProperty("lives", get("lives").asInt + 1); ok(this) } },
    "/answer/tasks" to { p, d -> ok(mapOf("taskList" to d.obj("tasks")[p["type"]])) },
    "/answer/task/take" to { p, d ->
        val task = tasks(d).firstOrNull { it["id"].asString == p["id"] && it["status"].asInt == 1 }
        if (task == null) fail("奖励不可领取") else {
            task.addProperty("status", 2)
            addMoney(d, BigDecimal(task["red"].asString))
            ok(mapOf("red" to task["red"].asString)).also { taskTip(d) }
        }
    },
    "/answer/sign" to { _, d ->
        val days = d.res("/answer/sign/info")["daily_gold"].asJsonArray.map { it.asJsonObject }
        val today = days.first { it["is_today"].asBoolean }
        if (today["is_signed"].asInt == 1) fail("今日已签到") else {
            today.addProperty("is_signed", 1)
            d.res("/answer/sign/info").addProperty("signed_finish", days.all { it["is_signed"].asInt == 1 })
            addMoney(d, BigDecimal(today["money"].asString))
            tasks(d).filter { it["type"].asInt == 1 && it["status"].asInt == 0 }.forEach { it.addProperty("status", 1) }
            taskTip(d)
            ok(today)
        }
    },
    // 5: the challenge reward waits (cgadopt seconds left to withdraw it); else the home's status.
    "/answer/cg/result" to { _, d ->
        d.obj("/answer/cg/result").deepCopy().apply {
            obj("result").addProperty("bm_cg_status", if (home(d)["cgadopt"].asInt > 0) 5 else home(d)["bmCgStatus"].asInt)
        }
    },
    "/answer/withdraw" to ::withdrawReward,
    "/answer/phone/bind" to { p, d ->
        if (p["code"] != d.obj("user")["sms_code"].asString) fail("验证码错误") else {
            d.obj("user").addProperty("phone", p["phone"])
            home(d).addProperty("bind_phone", true)
            ok(true)
        }
    },
)

/** Step "1" checks the tier is open and the balance covers it; step "2" also pays it out. */
private fun withdrawTier(p: Map<String, String>, d: JsonObject): JsonElement {
    val wallet = d.res("/wallet/info")
    val tier = wallet.obj("level_withdraw")["rule_list"].asJsonArray.map { it.asJsonObject }
        .firstOrNull { it["withdraw_id"].asString == p["withdraw_id"] } ?: return fail("没有这个提现档位")
    val money = BigDecimal(tier["money"].asString)
    if (tier["withdraw_status"].asInt != 2 || money > BigDecimal(wallet["money"].asString)) return fail("余额不足")
    if (p["type"] == "2") {
        addMoney(d, money.negate())
        tier.addProperty("withdraw_status", 3)
        record(d, tier["money"].asString, "微信")
    }
    return ok(mapOf("money" to tier["money"].asString, "withdraw_tips_title" to "提现申请成功", "withdraw_tips" to "预计24小时内到账微信零钱"))
}

/**
 * WeChat ("1") pays the waiting challenge reward; Alipay ("2") first answers an order string to authorise.
 * Paid, the challenge is over: the home's ordinary withdraw status (3), no time left (-1).
 */
private fun withdrawReward(p: Map<String, String>, d: JsonObject): JsonElement {
    val user = d.obj("user")
    if (home(d)["cgadopt"].asInt <= 0) return fail("暂无可提现奖励")
    if (p["way"] == "2" && !user["alipay_auth"].asBoolean) {
        user.addProperty("alipay_auth", true)
        return ok(mapOf("auth_str" to "apiname=com.alipay.account.auth&app_id=stand-in&target_id=1"))
    }
    home(d).run {
        addProperty("cgadopt", 0)
        addProperty("bmCgStatus", 3)
        obj("cgingInfo").addProperty("remainingTime", -1)
    }
    val money = d.res("/answer/cg/result")["money"].asString
    record(d, money, if (p["way"] == "2") "支付宝" else "微信")
    return ok(mapOf("money" to money))
}

internal fun JsonObject.obj(key: String): JsonObject = getAsJsonObject(key)
internal fun JsonObject.res(path: String) = obj(path).obj("result")
private fun home(d: JsonObject) = d.res("/answer/home")
private fun tasks(d: JsonObject) = d.obj("tasks").entrySet().flatMap { e -> e.value.asJsonArray.map { it.asJsonObject } }
private fun taskTip(d: JsonObject) = home(d).addProperty("is_task_tip", tasks(d).any { it["status"].asInt == 1 })

internal fun addMoney(d: JsonObject, amount: BigDecimal) = d.res("/wallet/info").run {
    addProperty("money", (BigDecimal(get("money").asString) + amount).setScale(2).toPlainString())
}

internal fun record(d: JsonObject, money: String, way: String) = d.obj("/wallet/records")["result"].asJsonArray.add(
    Gson().toJsonTree(mapOf("money" to money, "way" to way, "status" to "已到账", "time" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))))
)

internal fun ok(result: Any) = JsonObject().apply { addProperty("msg", "ok"); add("result", Gson().toJsonTree(result)) }
internal fun fail(msg: String) = JsonObject().apply { addProperty("msg", msg) }
