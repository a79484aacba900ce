/*
 * Wraps a backend reply as code, message and data, with code 200 as the only success. The helpers
 * return the receiver so calls can be chained.
 */
package org.oblafen.dns66.api.enptry

import java.io.IOException

data class ApiData<T>(val code: Int, val msg: String, val data: T) {

}

inline fun ApiData<*>.isSuccess(): Boolean = code == 200

inline fun <T> ApiData<T>.successCall(call: (T) -> Unit): ApiData<T> {
    if (isSuccess()) call(data)
    return this
}

inline fun ApiData<*>.failCall(call: (String) -> Unit): ApiData<*> {
    if (!isSuccess()) call(msg)
    return this
}


/**
 * The data field is null despite its type T, so callers must check isSuccess before reading it.
 */
@Suppress("UNCHECKED_CAST")
fun <T> fail(exception: Exception): ApiData<T> = when (exception) {
    is IOException -> ApiData(-1000, "网络错误", null as T)
    else -> ApiData(-2000, "err", null as T)
}
