package org.oblafen.dns66.timer

/**
 * All times are epoch milliseconds. endTime is computed from a clock read taken just before
 * startTime, so the two can differ by a few ms.
 */
data class TimerInfo(
    val startTime: Long,     // タイマー開始時刻
    val endTime: Long,       // 実行予定時刻
    val delayMinutes: Long,  // 設定時間（分）
    val isActive: Boolean    // アクティブ状態
)
