// Part of the backend stand-in (see BackendServer): the walk home's earning flows.
package com.garrilix.backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal

/**
 * The walk user's gold is the "/walk/home" header's; cash withdrawals come out of the wallet's
 * balance ("/wallet/info") and are recorded with the wallet's. A header task is ready once its
 * times (seconds left) is 1 or less; taking it restarts it at its period.
 */
internal val walkHandlers: Map<String, (Map<String, String>, JsonObject) -> JsonElement> = mapOf(
    "/walk/task/take" to { p, d ->
        val header = d.res("/walk/home").obj("header")
        val task = header["taskBeanList"].asJsonArray.map { it.asJsonObject }.getOrNull(p["index"]?.toIntOrNull() ?: -1)
        if (task == null || task["times"].asInt > 1) fail("任务还未到领取时间") else {
            addGold(d, task["gold"].asInt)
            task.addProperty("times", task["period"].asInt)
            ok(header)
        }
    },
    "/walk/sign" to { _, d ->
        val info = d.res("/walk/sign/info")
        val today = info["daily_gold"].asJsonArray.map { it.asJsonObject }.first { it["is_today"].asBoolean }
        if (info["today_signed"].asBoolean) fail("今日已签到") else {
            info.addProperty("today_signed", true)
            ok(mapOf("gold" to today["gold"].asInt, "user_gold" to addGold(d, today["gold"].asInt)))
        }
    },
    "/walk/video" to { _, d ->
        val video = d.res("/walk/home")["rows"].asJsonArray.map { it.asJsonObject }.first { it["type"].asString == "video" }.obj("item").obj("data")
        ok(mapOf("gold" to video["gold"].asInt, "user_gold" to addGold(d, video["gold"].asInt), "remain_time" to video["remain_time"].asInt))
    },
    "/walk/withdraw" to { p, d ->
        val money = BigDecimal(p["money"] ?: "0")
        val result = d.res("/walk/withdraw/result")
        if (money > BigDecimal(d.res("/wallet/info")["money"].asString)) fail("余额不足，暂不能提现") else {
            addMoney(d, money.negate())
            record(d, money.toPlainString(), if (result["payType"].asInt == 2) "支付宝" else "微信")
            ok(result.deepCopy().apply { addProperty("money", money.toPlainString()) })
        }
    },
)

/** Adds [gold] to the user's gold and answers the new total. */
private fun addGold(d: JsonObject, gold: Int) = d.res("/walk/home").obj("header").obj("data").run {
    addProperty("gold", get("gold").asInt + gold)
    get("gold").asInt
}
