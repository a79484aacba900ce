package org.oblafen.dns66.vpn.hold

import android.app.Service
import android.content.Intent
import org.oblafen.dns66.compat.ContextKt
import org.oblafen.dns66.vpn.Command

object VpnHoldTarget {
    private var mStopped = false

    fun startHolderService(service: Service, intent: Intent) {
        if (!mStopped) ContextKt.startService(service, intent)
    }

    fun onStartCommand(intent: Intent?) {
        // A null intent or a missing COMMAND extra counts as START, which leaves mStopped false.
        mStopped = intent != null && Command.STOP.ordinal == intent.getIntExtra("COMMAND", Command.START.ordinal)
    }

    fun onStopSelf(service: Service, intent: Intent) {
        intent.putExtra("COMMAND", Command.STOP.ordinal)
        service.startService(intent)
        mStopped = true
    }
}
