/*
 * Client-side contract for the VPN: start and stop it, the VpnControl commands, and listeners for
 * state changes and blocked-entry lists.
 */
package org.oblafen.dns66.vpn.client

import org.oblafen.dns66.vpn.context.VpnNotify

interface IVpnClient : VpnControl {
    fun start()
    fun stop()
    // Listen state
    fun addVpnStateListener(mStateNotifyListener: VpnNotify.StateNotifyListener)
    fun removeVpnStateListener(mStateNotifyListener: VpnNotify.StateNotifyListener)
    fun getState(): Int

    fun addBlockListListener(listener: (String) -> Unit)
    fun removeBlockListListener(listener: (String) -> Unit)
}
