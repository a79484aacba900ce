/*
 * Process-wide broadcaster that stamps each DNS event with the current time and hands it to every
 * registered listener.
 */
package org.oblafen.dns66.vpn

import java.util.concurrent.CopyOnWriteArrayList

object NetNotify {
    data class NetInfo(var dnsName: String, var destAddress: String, var isBlock: Boolean, var time: Long)

    private var info: NetInfo = NetInfo("", "", false, 0)
    private val listeners = CopyOnWriteArrayList<((NetInfo) -> Unit)>()

    fun addListener(listener: (NetInfo) -> Unit) {
        listeners.add(listener)

    }

    fun removeListener(listener: (NetInfo) -> Unit) {
        listeners.remove(listener)
    }

    fun obtain(): NetInfo {
        return info
    }

    fun notify(info: NetInfo) {
        info.time = System.currentTimeMillis()
        // Listeners run synchronously on the caller's thread over a snapshot, so they may add or
        // remove listeners safely.
        for (listener in listeners) {
            listener.invoke(info)
        }
    }

}
