/*
 * Foreground service that starts AdVpnService when created, unless a stop was recorded, and then
 * shows the running notification. Each start command updates that stop flag in VpnHoldTarget.
 */
package org.oblafen.dns66.vpn.hold

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import org.oblafen.dns66.NotificationChannels
import org.oblafen.dns66.vpn.AdVpnService
import org.oblafen.dns66.vpn.context.VpnNotify

/**
 *  Desc:状态维护 防止进程被杀
 */
class HolderService : Service() {

    override fun onBind(intent: Intent?): IBinder = Binder()

    override fun onCreate() {
        super.onCreate()
        VpnHoldTarget.startHolderService(this,Intent(this, AdVpnService::class.java))
        NotificationChannels.onCreate(this)
        VpnNotify.onCreateNotification(this)
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A STOP command sets the flag, so later onCreate calls skip starting AdVpnService; any
        // other command clears it.
        VpnHoldTarget.onStartCommand(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
