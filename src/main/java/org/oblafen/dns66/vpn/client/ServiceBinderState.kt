package org.oblafen.dns66.vpn.client

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat

import org.oblafen.dns66.vpn.context.VpnContext

/**
 * Exchanges the VPN state between the service and a client through broadcasts.
 * For load Activity get current state.
 */

class ServiceBinderState(val context: Context) {
    private val serviceBroadCast = ServiceBroadcastReceiver()
    private val clientBroadCast = ClientBroadcastReceiver()
    private var bindCall: ((Int) -> Unit)? = null

    fun serviceOnStart(mVpnContext: VpnContext) {
        // Service REC
        serviceBroadCast.call = call@{
            if (it.getIntExtra("REQ", -1) == 1) {
                context.sendBroadcast(Intent("org.oblafen.dns66.vpn.client.ClientBroadCast").apply {
                    putExtra("ACK_STATE", mVpnContext.notify.stateChange)
                })
            }
        }

        val mServiceFilter = IntentFilter("org.oblafen.dns66.vpn.client.ServiceBroadCast")
        ContextCompat.registerReceiver(context, serviceBroadCast, mServiceFilter, ContextCompat.RECEIVER_EXPORTED)

    }

    fun serviceOnStop() {
        context.unregisterReceiver(serviceBroadCast)
    }

    /**
     * This method is used for the client that Activity was Re-created to receive the current state of VPN service.
     **/
    fun getStateIfBind(bindCall: (Int) -> Unit) {
        context.sendBroadcast(Intent("org.oblafen.dns66.vpn.client.ServiceBroadCast").apply {
            putExtra("REQ", 1)
        })

        this.bindCall = bindCall
    }

    fun clientOnStart() {
        clientBroadCast.call = {
            bindCall?.invoke(it.getIntExtra("ACK_STATE", -1))
        }
        val mClientFilter = IntentFilter("org.oblafen.dns66.vpn.client.ClientBroadCast")
        ContextCompat.registerReceiver(context, clientBroadCast, mClientFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    fun clientOnStop() {
        context.unregisterReceiver(clientBroadCast)
    }

}
