/*
 * Calls the portal's HTTP API through one OkHttpClient, and every call blocks the calling thread.
 * IsForceVersion GETs the latest version info and decides whether an update is forced. SaveApp
 * builds a DeviceInfoApiDto from device and build data and POSTs it as JSON. Each endpoint path is
 * appended straight onto the base URL, so the base must end with a slash. setClient replaces the
 * client that later calls use.
 */
package com.zenbetro.mymobinnet.Utils.Api

import android.os.Build
import com.google.gson.Gson
import com.zenbetro.mymobinnet.BuildConfig
import com.zenbetro.mymobinnet.Dtos.DeviceInfoApiDto
import java.io.IOException
import java.util.UUID
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class ApiService {
    /**
     * Because a default is supplied, getProperty returns it when mainUrl is unset, so the later !!
     * checks pass.
     */
    private val MainUrl: String? = System.getProperty("mainUrl", "https://m.isp-portal.example/")
    private var client = OkHttpClient()

    fun getMainUrl(): String? {
        return MainUrl
    }

    fun getClient(): OkHttpClient {
        return client
    }

    fun setClient(client: OkHttpClient) {
        this.client = client
    }

    @Throws(IOException::class)
    fun SaveApp(uid: String?, sid: String?,androidID: String) {
        val dto = DeviceInfoApiDto()
        dto.platform = "Android";
        dto.deviceId = androidID;
        // A null uid becomes the string "null", not an empty value.
        dto.UserId = uid.toString();
        dto.ServiceId = sid.toString();
        // The token is a fresh random UUID on every call, so repeated calls send different values.
        dto.fcmToken = UUID.randomUUID().toString();
        dto.applicationVersion = BuildConfig.VERSION_CODE.toString();
        dto.manufacture = Build.MANUFACTURER;
        dto.platformVersion = Build.VERSION.SDK_INT.toString();
        dto.model = Build.MODEL;
        // OkHttpPost catches every exception and returns null, so the reply and any failure are
        // dropped here.
        OkHttpPost(Gson().toJson(dto))
    }

    /**
     * Returns true only when the server version is above VERSION_CODE and isForce is true; a
     * missing body, network failure or JSON error gives false.
     */
    fun IsForceVersion(): Boolean {
        return try {
            val request = Request.Builder()
                .addHeader("Content-Type", "application/json")
                .url("${MainUrl!!}api/appinfo/GetLastVersion").get().build()
            // use closes the response, which releases the connection whether parsing succeeds or
            // throws.
            client.newCall(request).execute().use { response: Response ->
                val json = response.body?.string()
                if (json != null) {
                    val obj = JSONObject(json)
                    // VERSION_CODE is also the applicationVersion sent by SaveApp.
                    if (obj.getInt("version") <= BuildConfig.VERSION_CODE) {
                        false
                    } else {
                        // With VERSION_CODE 5, a body with version 6 and isForce true gives true,
                        // while version 5 gives false whatever isForce is. A missing key throws
                        // JSONException, which the catch turns into false.
                        obj.getBoolean("isForce")
                    }
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            false
        }
    }

    @Throws(IOException::class)
    private fun OkHttpGet(url: String?): String {
        var response: Response? = null
        val request: Request = Request.Builder().url(url!!).build()
        return try {
            response = client.newCall(request).execute()
            response.body!!.string()
        } finally {
            // Closing in finally releases the connection even when body!! or string() throws.
            response?.close()
        }
    }

    @Throws(IOException::class)
    private fun OkHttpPost(json: String?): String? {
        return try {
            // toRequestBody() gets no media type, so only the Content-Type header marks the body
            // as JSON.
            val body: RequestBody = json!!.toRequestBody()
            val request = Request.Builder()
                .addHeader("Content-Type", "application/json")
                .url("${MainUrl!!}api/deviceinfo/saveapp").post(body).build()
            client.newCall(request).execute().use { response ->
                response.body!!.string()
            }
        } catch (e: Exception) {
            // Any failure, including a missing body or a bad URL, gives null instead of an
            // exception.
            null
        }
    }
}
