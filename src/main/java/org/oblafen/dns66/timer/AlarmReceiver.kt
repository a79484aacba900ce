/*
 * Handles the timer-expiry broadcast by marking the stored timer inactive, then, on a background
 * coroutine, saving preference flags and refreshing the VPN's rules on the main thread according
 * to the VPN state. When the VPN is neither running nor starting, a pending flag is saved instead.
 * The goAsync result is finished in every outcome so the broadcast completes.
 */
package org.oblafen.dns66.timer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.oblafen.dns66.api.enptry.SPInstance
import org.oblafen.dns66.vpn.AdVpnService
import org.oblafen.dns66.vpn.client.VpnClientImp

class AlarmReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "AlarmReceiver"
        const val ACTION_TIMER_EXPIRED = "org.oblafen.dns66.TIMER_EXPIRED"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.i(TAG, "Timer expired - action: ${intent.action}")

        // Only ACTION_TIMER_EXPIRED is handled; any other action is logged and ignored.
        if (intent.action == ACTION_TIMER_EXPIRED) {
            // シンプルデータソースでタイマーを無効化
            val repository = SingleTimerRepository(context)
            // deactivateTimer only saves a change when getActiveTimer still returns the timer; one
            // already past its end time is cleared instead.
            repository.deactivateTimer()

            // コルーチンで非同期処理を実行
            // goAsync keeps the broadcast, and so the process, alive until the work has finished.
            val pendingResult = goAsync()
            // A fresh IO scope is used; the finally block ends the pending broadcast even when
            // enabling fails.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // YouTube広告ブロックを有効化
                    enableAdBlockingAsync(context)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to enable ad blocking", e)
                } finally {
                    pendingResult.finish()
                }
            }
        }
    }

    /**
     * Writes the current time and the enabled flag as strings first, so they are stored regardless
     * of what happens with the VPN below.
     */
    private suspend fun enableAdBlockingAsync(context: Context) {
        // SharedPreferencesに保存
        SPInstance.putStr("timer_end_time", System.currentTimeMillis().toString())
        SPInstance.putStr("isYoutubeAdBlockEnabled", "true")

        Log.i(TAG, "YouTube ad blocking enabled")

        withContext(Dispatchers.Main) {
            try {
                // 現在のVPN状態を確認
                val currentState = VpnClientImp.mVpnClientImp.getState()
                Log.d(TAG, "Current VPN state: $currentState")

                when (currentState) {
                    // 接続済み
                    AdVpnService.VPN_STATUS_RUNNING -> {
                        Log.i(TAG, "VPN is running - updating rules")
                        VpnClientImp.mVpnClientImp.updateRule()
                        updateYouTubeBlockList()
                        showNotification(context, "広告ブロックが有効になりました")
                    }
                    // 接続中
                    AdVpnService.VPN_STATUS_STARTING -> {
                        Log.i(TAG, "VPN is starting - waiting and retrying")
                        // While starting, rules are refreshed once after 3000 ms on the main
                        // looper, without checking the state again.
                        Handler(Looper.getMainLooper()).postDelayed({
                            VpnClientImp.mVpnClientImp.updateRule()
                            updateYouTubeBlockList()
                            showNotification(context, "広告ブロックが有効になりました")
                        }, 3000)
                    }
                    else -> {
                        Log.i(TAG, "VPN is not running - will apply on next start")
                        // Marks the change as pending since no running VPN can take the rules now.
                        SPInstance.putStr("pending_youtube_block", "true")
                        showNotification(context, "広告ブロック設定を保存しました（VPN起動時に適用）")
                    }
                }
            } catch (e: Exception) {
                // A failure while checking or updating also leaves the pending flag set.
                Log.e(TAG, "Error updating VPN rules", e)
                SPInstance.putStr("pending_youtube_block", "true")
            }
        }
    }

    /**
     * Calls updateRule again, logging rather than throwing on failure.
     */
    private fun updateYouTubeBlockList() {
        try {
            Log.i(TAG, "Updating YouTube block list")
            VpnClientImp.mVpnClientImp.updateRule()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to update YouTube block list", e)
        }
    }


    /**
     * Only logs the message; nothing is shown to the user here.
     */
    private fun showNotification(context: Context, message: String) {
        try {
            Log.i(TAG, "Notification: $message")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to show notification", e)
        }
    }
}
