/*
 * Tracks the VPN state and pushes each change to registered listeners on the main thread, and
 * builds the running notification for services. notifyStateChange stores the new state and fires
 * only when it differs from the stored one, so repeated reports of the same state are dropped.
 * Listeners are called directly when already on the main thread, otherwise through a Handler bound
 * to the main looper.
 */
package org.oblafen.dns66.vpn.context

import android.app.Notification
import android.app.Service
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import org.oblafen.dns66.R
import org.oblafen.dns66.vpn.AdVpnService

/**
 *  Desc:状态通知监听，保持状态数据传递
 */
class VpnNotify{

    companion object {
        @JvmStatic
        fun buildNotification(ctx: Context): Notification {
            return NotificationCompat.Builder(ctx,
                    "org.oblafen.dns66.notifications.service.running")
                .setContentText("Running...")
                .setContentTitle("ADBlock")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build()
        }

        @JvmStatic
        fun onCreateNotification(service: Service) {
            val builder = NotificationCompat.Builder(service,
                    "org.oblafen.dns66.notifications.service.running")
                    .setContentText("Running...")
                    .setContentTitle("ADBlock")
                    .setSmallIcon(R.mipmap.ic_launcher)

            val notification = builder.build()
            // Promotes the service to the foreground with notification id 1.
            service.startForeground(1, notification)
        }
    }

    /**
     * Starts as stopped, so a first notifyStateChange with VPN_STATUS_STOPPED notifies nobody.
     */
    private var state = AdVpnService.VPN_STATUS_STOPPED

    interface StateNotifyListener {
        fun onStateChange(state: Int)
    }

    private val list = mutableListOf<StateNotifyListener>()
    private val handler = Handler(Looper.getMainLooper())

    @Synchronized
    fun addStateNotifyListener(mStateNotifyListener: StateNotifyListener) {
        list.add(mStateNotifyListener)
    }

    fun removeStateNotifyListener(mStateNotifyListener: StateNotifyListener) {
        list.remove(mStateNotifyListener)
    }

    @Synchronized
    fun notifyStateChange(state: Int) {
        if (this.state == state) {
            return
        }
        this.state = state
        if (Thread.currentThread() == Looper.getMainLooper().thread)
            list.forEach { it.onStateChange(state) }
        else
            handler.post { list.forEach { it.onStateChange(state) } }
    }

    /**
     * Read under the same lock as notifyStateChange, so a reader sees the latest stored state.
     */
    @get:Synchronized
    val stateChange: Int
        get() = state
}
