package org.oblafen.dns66.compat

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import java.net.InetAddress

object ContextKt {

    /**
     * Every intent goes through startForegroundService except one aimed at AdVpnService, which is
     * started with plain startService; a service started the foreground way must call
     * startForeground promptly.
     */
    fun startService(context: Context, intent: Intent) {
        if (intent.component?.className != "org.oblafen.dns66.vpn.AdVpnService") {
            Log.i("VpnService", "startForegroundService : $intent")
            context.startForegroundService(intent)
        } else {
            Log.i("VpnService", "startService : $intent")
            context.startService(intent)
        }
    }

    /**
     * On API 31 and later the intent is one-shot and mutable; below that it is immutable and
     * reusable. Request code is always 0.
     */
    fun getActivityPendingIntent(context: Context, intent: Intent): PendingIntent {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    /**
     * Returns the DNS servers of connected networks whose type and subtype match the active
     * network, deduplicated and in first-seen order; empty when there is no active network.
     */
    fun getDnsServers(context: Context): List<InetAddress> {

        val ret = HashSet<InetAddress>()
        val dnsServers: MutableList<InetAddress> = ArrayList()
        val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val defaultNetwork = conn.activeNetworkInfo ?: return emptyList()

        val netArr = conn.allNetworks
        for (net in netArr) {

            val ni = conn.getNetworkInfo(net)
            // Excluding networks that are not connected.
            if (ni == null || !ni.isConnected) {
                continue
            }
            // Including only the dns servers from our current network type.
            // So, if we are connected via wifi, ignore dns servers from cell networks
            // being currently connected (think of wifi <-> cell handover) and vice versa.
            // Also check the subtype so if we have wifi<->cell handover, we remove the previous
            // network dns servers.
            if (ni.type != defaultNetwork.type || ni.subtype != defaultNetwork.subtype) {
                continue
            }


            val linkProperties = conn.getLinkProperties(net)!!
            for (address in linkProperties.dnsServers) {
                // add returns false for an address already seen, so the list keeps each server
                // once, at its first position.
                if (ret.add(address)) {
                    dnsServers.add(address)
                }
            }
        }
        return dnsServers
    }
}
