package org.oblafen.dns66.api.enptry

/**
 * Only code 200 means success. On failure, data holds null even though its type says otherwise.
 */
data class ApiData<T>(val code: Int, val msg: String, val data: T) {

}
