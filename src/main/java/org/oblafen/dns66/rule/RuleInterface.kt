/*
 * Contract for a host blocklist: set up, query per host, refresh.
 */
package org.oblafen.dns66.rule

import android.content.Context

interface RuleInterface {
    fun initialize(context: Context)
    fun isBlocked(host: String): Boolean
    fun update(context: Context)
}
