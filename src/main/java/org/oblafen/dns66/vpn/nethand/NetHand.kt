/*
 * Forwards connectivity-change broadcasts to the given callback while started. start and stop
 * register and unregister the receiver on the application context.
 */
package org.oblafen.dns66.vpn.nethand

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import org.oblafen.dns66.App

class NetHand(private val mConnectStateListener: (Intent) -> Unit) {

    private var isStart:Boolean=false
    private val connectivityChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Drops broadcasts that arrive after stop() has cleared the flag.
            if (isStart) {
                mConnectStateListener(intent)
            }
        }
    }

    fun start() {
        // This guard makes start idempotent, so the receiver is registered only once. The guard in
        // stop likewise avoids unregistering a receiver that is not registered, which would throw
        // IllegalArgumentException.
        if (isStart)
            return
        isStart=true
        App.context.registerReceiver(
                connectivityChangedReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    fun stop() {
        if (!isStart)
            return
        isStart=false
        App.context.unregisterReceiver(connectivityChangedReceiver)
    }
}
