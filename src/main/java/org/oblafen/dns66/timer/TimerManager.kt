/*
 * Schedules one exact wake-up alarm that broadcasts AlarmReceiver.ACTION_TIMER_EXPIRED after a
 * number of minutes, and keeps the timer's record in SingleTimerRepository. setTimer cancels any
 * earlier alarm, saves the new TimerInfo, then schedules; if scheduling is refused the record is
 * cleared again, keeping record and alarm in step. Scheduling, cancelling and rebuilding after
 * reboot all use the same request code and action, which is what lets a later call find the alarm.
 * The activity helpers open system settings for exact alarms and battery optimization.
 */
package org.oblafen.dns66.timer

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class TimerManager(private val context: Context) {

    /**
     * Resolved once at construction; a missing service makes the constructor throw rather than
     * failing later in setTimer.
     */
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        ?: throw IllegalStateException("AlarmManager not available")

    private val repository = SingleTimerRepository(context)

    companion object {
        // Shared by every PendingIntent this class builds, so there is only ever one alarm slot
        // for this timer.
        private const val TIMER_REQUEST_CODE = 1001
        private const val TAG = "TimerManager"
    }

    /**
     * Returns true only when the alarm was scheduled; every failure path clears the record it
     * saved.
     */
    fun setTimer(delayMinutes: Long): Boolean {
        // 既存のタイマーをキャンセル
        cancelExistingTimer()

        // Minutes to milliseconds from wall-clock now, e.g. 30 minutes gives now + 1,800,000 ms.
        val endTime = System.currentTimeMillis() + (delayMinutes * 60 * 1000)

        // 新しいタイマーを保存
        val timerInfo = TimerInfo(
            startTime = System.currentTimeMillis(),
            endTime = endTime,
            delayMinutes = delayMinutes,
            isActive = true
        )
        // Saved before scheduling; every failure branch below clears it again so no record is left
        // without an alarm.
        repository.saveTimer(timerInfo)

        // アラーム実行用のPendingIntent作成
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            action = AlarmReceiver.ACTION_TIMER_EXPIRED
        }
        val pendingIntent = createPendingIntent(intent)

        return try {
            when {
                // From API 31 exact alarms need user permission; without it the record is dropped
                // and the early return skips the success log.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    if (canScheduleExactAlarms()) {
                        // RTC_WAKEUP uses the wall clock that endTime was computed from and wakes
                        // the device; AllowWhileIdle lets it fire in Doze.
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            endTime,
                            pendingIntent
                        )
                    } else {
                        Log.w(TAG, "Cannot schedule exact alarms - permission not granted")
                        repository.clearTimer()
                        return false
                    }
                }
                else -> {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        endTime,
                        pendingIntent
                    )
                }
            }

            Log.i(TAG, "Timer set for $delayMinutes minutes")
            true
        } catch (e: SecurityException) {
            Log.e(TAG, "Permission denied for setting alarm", e)
            repository.clearTimer()
            false
        } catch (e: Exception) {
            Log.e(TAG, "Failed to set timer", e)
            repository.clearTimer()
            false
        }
    }

    /**
     * Returns false only if clearing the record throws, since cancelExistingTimer catches its own
     * errors.
     */
    fun cancelTimer(): Boolean {
        return try {
            cancelExistingTimer()
            repository.clearTimer()
            Log.i(TAG, "Timer cancelled")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to cancel timer", e)
            false
        }
    }

    private fun cancelExistingTimer() {
        try {
            // アクションも一致させないと登録済みのアラームと一致しない
            val intent = Intent(context, AlarmReceiver::class.java).apply {
                action = AlarmReceiver.ACTION_TIMER_EXPIRED
            }
            val pendingIntent = createPendingIntent(intent)
            alarmManager.cancel(pendingIntent)
        } catch (e: Exception) {
            Log.e(TAG, "Error cancelling existing timer", e)
        }
    }

    /**
     * A stored timer counts as active only while flagged active and its end time is still in the
     * future; otherwise callers see null.
     */
    fun getActiveTimer(): TimerInfo? {
        val timer = repository.getActiveTimer()
        return if (timer != null && timer.isActive && timer.endTime > System.currentTimeMillis()) {
            timer
        } else {
            null
        }
    }

    /**
     * Returns 0 when no timer is active, else milliseconds until endTime measured at this call.
     */
    fun getRemainingTimeMillis(): Long {
        val timer = getActiveTimer() ?: return 0L
        return timer.endTime - System.currentTimeMillis()
    }

    private fun createPendingIntent(intent: Intent): PendingIntent {
        // FLAG_UPDATE_CURRENT reuses the one PendingIntent for code 1001 instead of creating a
        // second; FLAG_IMMUTABLE stops its holders from changing the intent.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        return PendingIntent.getBroadcast(context, TIMER_REQUEST_CODE, intent, flags)
    }

    private fun canScheduleExactAlarms(): Boolean {
        // Below API 31 exact alarms need no permission, and the check itself does not exist.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()
    }

    fun requestExactAlarmPermission(activity: AppCompatActivity) {
        // Below API 31 this check is always true, so the dialog and its API-31 settings action
        // only appear where they exist.
        if (!canScheduleExactAlarms()) {
            AlertDialog.Builder(activity)
                .setTitle("タイマー権限が必要です")
                .setMessage("タイマー機能を使用するには、正確なアラームの設定を許可してください。")
                .setPositiveButton("設定を開く") { _, _ ->
                    val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
                        data = Uri.parse("package:${activity.packageName}")
                    }
                    activity.startActivity(intent)
                }
                .setNegativeButton("キャンセル", null)
                .show()
        }
    }

    fun requestBatteryOptimizationExemption(activity: AppCompatActivity) {
        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Dialog only while the app is still subject to battery optimization; the negative button
        // just closes it.
        if (!powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
            AlertDialog.Builder(activity)
                .setTitle("バッテリー最適化の除外")
                .setMessage("タイマーが確実に動作するよう、バッテリー最適化から除外することをお勧めします。")
                .setPositiveButton("設定を開く") { _, _ ->
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                        data = Uri.parse("package:${activity.packageName}")
                    }
                    activity.startActivity(intent)
                }
                .setNegativeButton("後で", null)
                .show()
        }
    }

    // 再起動後のタイマー復元
    fun restoreTimerAfterReboot() {
        // getActiveTimer would clear a timer that expired while the device was off.
        val activeTimer = repository.getStoredTimer()
        // Only records still flagged active are acted on; an absent or inactive record leaves
        // nothing scheduled.
        if (activeTimer != null && activeTimer.isActive) {
            val currentTime = System.currentTimeMillis()

            if (activeTimer.endTime > currentTime) {
                // まだ時間が残っている場合、残り時間で再設定
                val remainingMinutes = (activeTimer.endTime - currentTime) / (60 * 1000)
                setTimer(remainingMinutes)
                Log.i(TAG, "Timer restored after reboot: $remainingMinutes minutes remaining")
            } else {
                // 時間切れの場合、即座に実行
                Log.i(TAG, "Timer expired during reboot - executing now")
                val intent = Intent(context, AlarmReceiver::class.java).apply {
                    action = AlarmReceiver.ACTION_TIMER_EXPIRED
                }
                // Explicit intent to AlarmReceiver, so the expiry runs through the same receiver
                // as a scheduled alarm; the record is then cleared since no alarm remains.
                context.sendBroadcast(intent)
                repository.clearTimer()
            }
        }
    }
}
