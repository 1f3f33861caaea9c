/*
 * Keeps a bearer token and customer name in private shared preferences and sends JSON requests to
 * the customer API. The Authorization header is sent only if saveSession has stored a token and a
 * context is passed to request. request opens a connection on a new thread and picks GET or POST
 * by whether a body is given. It then hands the callback a success flag plus the parsed JSON.
 */
package com.evritro.smartcare

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object SmartCareApi {
    val BASE_URL: String = System.getProperty("smartcare.base_url", "https://service.example")
    private const val PREFS = "js_smart_care_session"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * An empty result means no session, so request omits the Authorization header.
     */
    fun token(ctx: Context): String = prefs(ctx).getString("token", "") ?: ""
    fun customerName(ctx: Context): String = prefs(ctx).getString("customer_name", "Customer") ?: "Customer"

    /**
     * A blank name is stored as "Customer", matching the customerName default.
     */
    fun saveSession(ctx: Context, token: String, name: String) {
        prefs(ctx).edit()
            .putString("token", token)
            .putString("customer_name", name.ifBlank { "Customer" })
            .apply()
    }

    fun clearToken(ctx: Context) {
        // Clears the whole preferences file, so the customer name reverts to its default too.
        prefs(ctx).edit().clear().apply()
    }

    // Runs on a background thread; the callback is posted to the UI thread when ctx is an Activity.
    fun request(
        route: String,
        body: JSONObject? = null,
        ctx: Context? = null,
        callback: (Boolean, JSONObject) -> Unit
    ) {
        Thread {
            var conn: HttpURLConnection? = null
            try {
                conn = URL("$BASE_URL/customer_api/index.php?route=$route").openConnection() as HttpURLConnection
                conn.requestMethod = if (body == null) "GET" else "POST"
                conn.connectTimeout = 15000
                conn.readTimeout = 20000
                conn.setRequestProperty("Accept", "application/json")
                if (body != null) {
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                }
                val savedToken = if (ctx != null) token(ctx) else ""
                if (savedToken.isNotBlank()) conn.setRequestProperty("Authorization", "Bearer $savedToken")
                body?.let { conn.outputStream.use { os -> os.write(it.toString().toByteArray(Charsets.UTF_8)) } }
                val code = conn.responseCode
                // Success is any 2xx code; a 404, for example, reads errorStream and the callback
                // gets false.
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                // A missing stream yields an empty object instead of a parse failure.
                val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: "{}"
                // A body that is not a JSON object throws here and is reported through the catch
                // branch.
                val json = JSONObject(text)
                val activity = ctx as? Activity
                if (activity != null) activity.runOnUiThread { callback(code in 200..299, json) } else callback(code in 200..299, json)
            } catch (e: Exception) {
                // Timeouts, I/O errors and parse errors end here, giving the callback false and an
                // error field.
                val json = JSONObject().put("error", e.message ?: "Network error")
                val activity = ctx as? Activity
                if (activity != null) activity.runOnUiThread { callback(false, json) } else callback(false, json)
            } finally {
                conn?.disconnect()
            }
        }.start()
    }
}
