/*
 * Sends blocking HTTP calls through one lazily built OkHttp client to a base host, which the
 * "api_host" preference can override. getPublicResource fetches and parses the public hosts-source
 * list and turns any failure into an ApiData error. request and realRequest are the generic path:
 * they build a query or JSON body, add a bearer token from preferences, and return the raw body
 * text. getResponseStr is the shared gate for both paths: it turns any non-200 reply into an
 * IOException.
 */
package org.oblafen.dns66.api

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.oblafen.dns66.api.enptry.ApiData
import org.oblafen.dns66.api.enptry.SPInstance
import org.oblafen.dns66.api.enptry.fail
import org.oblafen.dns66.block.db.entity.HostsSource
import timber.log.Timber

object Api {
    private const val HOST = "https://app-api.sample-backend.example"

    /**
     * The "api_host" setting points Api at another backend.
     */
    private val host: String get() = SPInstance.getStr("api_host") ?: HOST

    private val okHttpClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

    /**
     * Blocks the calling thread. Any network, status or parse exception becomes a fail result
     * (-1000 for IOException, otherwise -2000) instead of being thrown.
     */
    fun getPublicResource(isForceUpdate: Boolean): ApiData<List<HostsSource>> {
        val request = Request.Builder()
            .url(host + "/api/v1/data/getPublicResource" + getParams(mapOf(Pair("isForceUpdate", isForceUpdate),Pair("platform","android"))))
            .build()
        return try {
            val call = okHttpClient.newCall(request)
            val responseStr = getResponseStr(call.execute())
            Timber.tag("getPublicResource responseStr").i(responseStr)
            GsonUtils.fromJson<ApiData<List<HostsSource>>>(responseStr, object : TypeToken<ApiData<List<HostsSource>>>() {}.type)
        } catch (e: Exception) {
            fail(e)
        }
    }


    /**
     * Only a successful 200 reply with a body is read. Otherwise the response is closed before
     * throwing, so the connection is released.
     */
    private fun getResponseStr(response: Response): String {
        if (response.isSuccessful && response.body != null && response.code == 200) {
            return response.body!!.string()
        }
        response.close()
        throw IOException("net is err")
    }

    /**
     * Unlike getPublicResource, this does not catch anything: IOException from a non-200 reply
     * reaches the caller. A method other than GET with an empty map sends no body.
     */
    fun request(method: String, path: String, param: Map<String, Any?>): String {
        var path = path
        val mRequestBody: RequestBody? = when {
            "get" == method || "GET" == method -> {
                path += getParams(param)
                null
            }
            param.isEmpty() -> null
            else -> {
                val paramStr = GsonUtils.toJson(param)
                paramStr.toRequestBody("application/json".toMediaType())
            }
        }
        return realRequest(method, path, mRequestBody)
    }

    private fun getParamsSingle(key: String, value: Any?): String = getParams(mapOf(Pair(key, value)))

    /**
     * Values are written with toString and not encoded. A null value becomes "null". Example:
     * isForceUpdate=true, platform=android gives "?isForceUpdate=true&platform=android".
     */
    private fun getParams(params: Map<String, Any?>): String {
        var paramStr = "?"
        params.entries.forEach {
            paramStr += "${it.key}=${it.value}&"
        }
        // Drops the trailing "&". An empty map leaves only "?", length 1, so the result is "".
        return if (paramStr.length > 1) paramStr.subSequence(0, paramStr.length - 1).toString()
        else ""
    }

    fun realRequest(method: String, path: String, mRequestBody: RequestBody?): String {
        val token = SPInstance.getStr("token") ?: ""
        val mRequest = Request.Builder()
            .url("${if (path.startsWith("/")) host else "$host/"}$path")
            .method(method, mRequestBody)
            .header("Authorization", "Bearer $token")
            .build()

        Timber.tag("").e(mRequest.method)
        Timber.tag("").e(mRequest.url.toString())
        Timber.tag("").e(mRequest.headers.toString())


        return getResponseStr(okHttpClient.newCall(mRequest).execute())

    }
}
