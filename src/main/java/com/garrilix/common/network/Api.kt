package com.garrilix.common.network

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.walk.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The app's HTTP+JSON client. The server answers {"msg": …, "result": …}; [get] and [post] read
 * "result" as T. Its address [baseUrl] is the setting R.string.base_url, read by [init] at start;
 * tests and the start script set it to the backend stand-in they start.
 */
object Api {
    var baseUrl = ""
    val gson = Gson()

    fun init(context: Context) {
        baseUrl = context.getString(R.string.base_url)
    }

    inline fun <reified T> get(path: String, vararg params: Pair<String, String>): Result<T> =
        call(path, object : TypeToken<T>() {}.type, params.toMap(), false)

    inline fun <reified T> post(path: String, vararg params: Pair<String, String>): Result<T> =
        call(path, object : TypeToken<T>() {}.type, params.toMap(), true)

    /**
     * Blocking, so off the main thread: SUCCESS with the answer's result, EMPTY with its msg when it has none,
     * ERROR with a message when the server can't be reached or answers with an error code.
     */
    fun <T> call(path: String, type: Type, params: Map<String, String>, post: Boolean): Result<T> = try {
        val form = params.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        val url = baseUrl + path + if (post || form.isEmpty()) "" else "?$form"
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 10000
        if (post) {
            conn.doOutput = true
            conn.outputStream.use { it.write(form.toByteArray()) }
        }
        val ok = conn.responseCode == HttpURLConnection.HTTP_OK
        val body = (if (ok) conn.inputStream else conn.errorStream)?.reader()?.use { it.readText() }
        val json = body?.let { gson.fromJson(it, JsonObject::class.java) }
        val result = json?.get("result")
        when {
            !ok -> Result(Status.ERROR, null, json?.get("msg")?.asString ?: "HTTP ${conn.responseCode}")
            result == null || result.isJsonNull || result.isJsonArray && result.asJsonArray.isEmpty ->
                Result(Status.EMPTY, null, json?.get("msg")?.asString)
            else -> Result(Status.SUCCESS, gson.fromJson<T>(result, type))
        }
    } catch (e: Exception) {
        Result(Status.ERROR, null, e.message)
    }
}

/** Runs [call] on Dispatchers.IO and posts its answer to [into]. */
fun <T> ViewModel.request(into: MutableLiveData<T>, call: () -> T) {
    viewModelScope.launch(Dispatchers.IO) { into.postValue(call()) }
}
