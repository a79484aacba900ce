/*
 * Keeps a low-priority state notification in step with the VPN state. On construction it registers
 * a listener on the context's VpnNotify, so every state change is mapped to a string resource and
 * re-posted under NOTIFICATION_ID_STATE through one shared builder. cancel removes all of the
 * app's notifications, not only that one.
 */
package org.oblafen.dns66.vpn.notifycation

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import androidx.core.app.NotificationCompat
import org.oblafen.dns66.App
import org.oblafen.dns66.R
import org.oblafen.dns66.vpn.AdVpnService
import org.oblafen.dns66.vpn.context.VpnContext
import org.oblafen.dns66.vpn.context.VpnNotify

class NotificationHand(context: VpnContext) {

    companion object {
        /**
         * Maps each of the seven AdVpnService status constants to its notification text; for
         * example, VPN_STATUS_RUNNING gives R.string.notification_running. Any other value throws
         * IllegalArgumentException, which would surface inside the state listener.
         */
        fun vpnStatusToTextId(status: Int): Int {
            return when (status) {
                AdVpnService.VPN_STATUS_WAITING_FOR_NETWORK -> R.string.notification_waiting_for_net
                AdVpnService.VPN_STATUS_STARTING -> R.string.notification_starting
                AdVpnService.VPN_STATUS_RUNNING -> R.string.notification_running
                AdVpnService.VPN_STATUS_STOPPING -> R.string.notification_stopping
                AdVpnService.VPN_STATUS_STOPPED -> R.string.notification_stopped
                AdVpnService.VPN_STATUS_RECONNECTING -> R.string.notification_reconnecting
                AdVpnService.VPN_STATUS_RECONNECTING_NETWORK_ERROR -> R.string.notification_reconnecting_error
                else -> throw IllegalArgumentException("Invalid vpnStatus value ($status)")
            }
        }
    }

    /**
     * Reused for every update, and each update overwrites the title and text before building.
     */
    private val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(App.context, "org.oblafen.dns66.notifications.service.running")
                    .setSmallIcon(R.drawable.ic_state_deny)
                    .setPriority(Notification.PRIORITY_MIN)

    init {
        context.notify.addStateNotifyListener(object : VpnNotify.StateNotifyListener {
            override fun onStateChange(state: Int) {
                val textId = vpnStatusToTextId(state)
                updateNotificationVpnState(textId)
            }
        })
    }

    fun cancel() {
        val nm = App.context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancelAll()
    }

    fun showNotification(service: Service) {
    }

    fun updateNotificationVpnState(strId: Int) {
        notificationBuilder.setContentTitle(App.context.getString(R.string.app_name))
                .setContentText(App.context.getString(strId))
        val nm = App.context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting under the same id replaces the earlier state notification instead of adding a
        // new one.
        nm.notify(AdVpnService.NOTIFICATION_ID_STATE, notificationBuilder.build())
    }

    fun showStartVpn(service: Service) {
    }
}
