/*
 * Logs a warning, then forwards the stop result flag unchanged to the wrapped callback.
 */
package org.oblafen.dns66.flutter

import timber.log.Timber

internal class VpnStopCallback(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // VPN停止成功
        Timber.w("[Kumamori VPN TEST] api_servicesafeStopVpn success in callback")
        callback.invoke(success)

    }
}
