/*
 * Broadcast receiver that hands each received intent to the call lambda, and drops the intent
 * while call is null.
 */
package org.oblafen.dns66.vpn.client

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ClientBroadcastReceiver : BroadcastReceiver() {
    public var call: ((Intent) -> Unit)? = null
    override fun onReceive(context: Context, intent: Intent) {
        call?.invoke(intent)
    }
}
