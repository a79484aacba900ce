/*
 * After boot completes, asks TimerManager to restore any saved timer; other actions return at
 * once, and a failure is logged instead of crashing the receiver.
 */
package org.oblafen.dns66.timer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class BootReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "BootReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return

        Log.i(TAG, "Device rebooted - checking for active timers")

        try {
            // シンプルデータソースからアクティブタイマーを確認して復元
            TimerManager(context).restoreTimerAfterReboot()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to restore timer after reboot", e)
        }
    }
}
