// Part of the backend stand-in (see BackendServer): the sounds of a category, a page at a time.
package com.garrilix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * "/tool/sound/list": page `page` (from 1) of `page_size` sounds of the category whose targetid is
 * `media_type`; data.json "sounds" gives each category's name and count. All play files/calm.wav.
 */
internal val soundHandlers: Map<String, (Map<String, String>, JsonObject) -> JsonElement> = mapOf(
    "/tool/sound/list" to { p, d ->
        val sounds = d.getAsJsonObject("sounds").getAsJsonObject(p["media_type"])
        val size = p["page_size"]!!.toInt()
        val first = (p["page"]!!.toInt() - 1) * size + 1
        val list = JsonArray()
        for (i in first until first + size) {
            if (sounds == null || i > sounds["count"].asInt) break
            list.add(JsonObject().apply {
                addProperty("name", sounds["name"].asString + " " + i)
                addProperty("url", "{base}files/calm.wav")
            })
        }
        JsonObject().apply { addProperty("msg", "ok"); add("result", list) }
    }
)
