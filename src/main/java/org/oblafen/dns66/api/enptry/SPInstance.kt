/*
 * Reads and writes single strings, such as the token and api_host, in the same "public_resource"
 * preferences that PublicResource uses.
 */
package org.oblafen.dns66.api.enptry

import android.content.Context
import org.oblafen.dns66.App

object SPInstance {
    private val sp = App.context.getSharedPreferences("public_resource", Context.MODE_PRIVATE)

    fun putStr(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun getStr(key: String): String? = sp.getString(key, null)
}
