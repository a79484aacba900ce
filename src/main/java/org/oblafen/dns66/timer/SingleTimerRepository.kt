/*
 * Keeps at most one timer as a Gson-serialized JSON string under a single key in private
 * SharedPreferences. Reads through getActiveTimer also prune, removing an inactive or expired
 * timer, while getStoredTimer returns the raw stored value. The methods that touch the preferences
 * are synchronized on the instance, and the derived queries build on getActiveTimer.
 */
package org.oblafen.dns66.timer

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * シンプルな単一タイマーデータソース（Room不使用）
 */
class SingleTimerRepository(context: Context) {

    companion object {
        private const val TAG = "SingleTimerRepository"
        private const val PREF_NAME = "timer_preferences"
        private const val KEY_ACTIVE_TIMER = "active_timer"
    }

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * タイマーを保存または更新
     */
    @Synchronized
    fun saveTimer(timer: TimerInfo) {
        try {
            // The whole TimerInfo replaces any earlier one; apply updates memory at once and
            // writes to disk in the background.
            val json = gson.toJson(timer)
            sharedPreferences.edit()
                .putString(KEY_ACTIVE_TIMER, json)
                .apply()
            Log.d(TAG, "Timer saved: ${timer.delayMinutes} minutes")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save timer", e)
        }
    }

    /**
     * アクティブなタイマーを取得
     * 有効期限を過ぎている場合は自動的にクリア
     */
    @Synchronized
    fun getActiveTimer(): TimerInfo? {
        return try {
            val json = sharedPreferences.getString(KEY_ACTIVE_TIMER, null)
            if (json != null) {
                val timer = gson.fromJson(json, TimerInfo::class.java)
                // A timer counts only if active and its end time is strictly later than now;
                // anything else is cleared, so this read can delete data.
                if (timer.isActive && timer.endTime > System.currentTimeMillis()) {
                    timer
                } else {
                    // 期限切れまたは無効化されている場合はクリア
                    clearTimer()
                    null
                }
            } else {
                null
            }
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "Failed to parse timer data", e)
            // Unparsable JSON is removed so later reads stop failing; other errors return null and
            // keep the stored value.
            clearTimer()
            null
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get active timer", e)
            null
        }
    }

    /**
     * 保存されたタイマーをそのまま取得（期限切れでもクリアしない）
     */
    @Synchronized
    fun getStoredTimer(): TimerInfo? {
        return try {
            sharedPreferences.getString(KEY_ACTIVE_TIMER, null)?.let { gson.fromJson(it, TimerInfo::class.java) }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get stored timer", e)
            null
        }
    }

    /**
     * タイマーをクリア
     */
    @Synchronized
    fun clearTimer() {
        try {
            sharedPreferences.edit()
                .remove(KEY_ACTIVE_TIMER)
                .apply()
            Log.d(TAG, "Timer cleared")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to clear timer", e)
        }
    }

    /**
     * タイマーを無効化
     */
    @Synchronized
    fun deactivateTimer() {
        // Nested synchronized calls work because the monitor is reentrant; with no active timer
        // nothing is written.
        val currentTimer = getActiveTimer()
        currentTimer?.let {
            val deactivatedTimer = it.copy(isActive = false)
            saveTimer(deactivatedTimer)
            Log.d(TAG, "Timer deactivated")
        }
    }

    /**
     * アクティブなタイマーが存在するかチェック
     */
    fun hasActiveTimer(): Boolean {
        return getActiveTimer() != null
    }

    /**
     * 残り時間を取得（分）
     */
    fun getRemainingMinutes(): Long {
        val timer = getActiveTimer() ?: return 0
        val remainingMs = timer.endTime - System.currentTimeMillis()
        // Integer division truncates: 150000 ms left gives 2 minutes; a non-positive remainder
        // gives 0.
        return if (remainingMs > 0) remainingMs / 60000 else 0
    }

    /**
     * デバッグ用：現在の状態を文字列で取得
     */
    fun getDebugInfo(): String {
        val timer = getActiveTimer()
        return if (timer != null) {
            // Remaining time comes from a second getActiveTimer lookup, which may clear a timer
            // that expired in between and then report 0.
            val remainingMinutes = getRemainingMinutes()
            "Active timer: ${timer.delayMinutes}min total, ${remainingMinutes}min remaining"
        } else {
            "No active timer"
        }
    }
}
