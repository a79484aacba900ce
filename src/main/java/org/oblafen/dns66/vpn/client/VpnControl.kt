/*
 * Commands to resume, pause or reload the rules of the VPN.
 */
package org.oblafen.dns66.vpn.client

interface VpnControl {
    fun resume()
    fun pause()
    fun updateRule()
}
