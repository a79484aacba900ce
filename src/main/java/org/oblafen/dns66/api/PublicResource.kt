/*
 * Caches hosts sources in the "public_resource" preferences, one entry per source name, stored as
 * url + "cd:" + version. For example, url "u" with version 3 is stored as "ucd:3". The
 * SharedPreferences file is also used by SPInstance, and App.context must be set before first use.
 */
package org.oblafen.dns66.api

import android.content.Context
import org.oblafen.dns66.App
import org.oblafen.dns66.block.db.entity.HostsSource

object PublicResource {

    private val resourceCache = App.context.getSharedPreferences("public_resource", Context.MODE_PRIVATE)


    fun isLastVersion(mHostsSource: HostsSource): Boolean {
        try {
            return ((resourceCache.getString(mHostsSource.name, "")
                ?: return false).split("cd:")[1].toInt() == mHostsSource.version)
        } catch (e: Exception) {
            // a malformed entry counts as not up to date
        }
        return false
    }

    fun getHostsSource(name: String): HostsSource? = try {
        // A missing key yields "", which splits to a single part, so rawData[1] throws and null is
        // returned.
        val rawData = resourceCache.getString(name, "")?.split("cd:") ?: return null
        HostsSource(name, rawData[0], rawData[1].toInt(), true)
    } catch (e: Exception) {
        null
    }

    fun remove(mHostsSource: HostsSource) {
        mHostsSource.name?.let { resourceCache.edit().remove(it).apply() }
    }

    fun putHostsSource(mHostsSource: HostsSource) {
        resourceCache.edit().putString(mHostsSource.name, mHostsSource.url + "cd:" + mHostsSource.version).apply()
    }

    /**
     * Entries that don't parse, such as SPInstance keys without "cd:", are skipped.
     */
    fun getAllHostsSource(): List<HostsSource> = resourceCache.all.entries
        .mapNotNull { getHostsSource(it.key) }
}
