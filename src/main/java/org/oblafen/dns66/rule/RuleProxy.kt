/*
 * Decides per host whether it is blocked, caching verdicts from App.mSourceModel in an LRU cache;
 * update empties the cache so later queries re-read the source.
 */
package org.oblafen.dns66.rule

import android.content.Context
import android.util.LruCache
import org.oblafen.dns66.App
import org.oblafen.dns66.block.db.entity.ListType
import java.util.concurrent.atomic.AtomicBoolean

class RuleProxy : RuleInterface {
    /**
     * A miss runs create: unknown hosts map to false, others to whether their type is BLOCKED; at
     * most 3000 entries are kept.
     */
    private val mLruCache = object : LruCache<String, Boolean>(3000) {
        override fun create(key: String): Boolean? {
            val entry = App.mSourceModel.getEntry(key)
            if (entry == null) {
                return false
            } else {
                return entry.type == ListType.BLOCKED
            }
        }
    }
    private val mAllowAllPackage = AtomicBoolean(false)

    override fun initialize(context: Context) {
    }

    override fun isBlocked(host: String): Boolean {
        if (mAllowAllPackage.get()) return false
        return mLruCache[host]
    }


    override fun update(context: Context) {
        mLruCache.evictAll()
    }

    fun allowAllPackage(mAllowAllPackage: Boolean) {
        this.mAllowAllPackage.set(mAllowAllPackage)
    }

}
