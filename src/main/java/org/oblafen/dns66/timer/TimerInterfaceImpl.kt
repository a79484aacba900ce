/*
 * Adapts TimerManager to TimerInterface, rejecting non-positive minutes before anything is
 * scheduled and turning remaining milliseconds into whole minutes.
 */
package org.oblafen.dns66.timer

class TimerInterfaceImpl(private val timerManager: TimerManager) : TimerInterface {

    override fun setTimer(minutes: Long): Boolean {
        return if (minutes > 0) {
            timerManager.setTimer(minutes)
        } else {
            false
        }
    }

    override fun cancelTimer(): Boolean {
        return timerManager.cancelTimer()
    }

    override fun getRemainingMinutes(): Long {
        val remainingMillis = timerManager.getRemainingTimeMillis()
        // Integer division truncates: 150,000 ms left reports 2 minutes, and anything under 60,000
        // ms reports 0 while the timer is still active.
        return if (remainingMillis > 0) remainingMillis / 60000 else 0
    }

    override fun isTimerActive(): Boolean {
        return timerManager.getActiveTimer() != null
    }

    override fun getTimerInfo(): Map<String, Any> {
        val activeTimer = timerManager.getActiveTimer()
        return if (activeTimer != null) {
            mapOf(
                "isActive" to activeTimer.isActive,
                "startTime" to activeTimer.startTime,
                "endTime" to activeTimer.endTime,
                "totalMinutes" to activeTimer.delayMinutes,
                "remainingMinutes" to getRemainingMinutes()
            )
        } else {
            // Without an active timer the map holds only isActive, so callers must not expect the
            // other keys.
            mapOf("isActive" to false)
        }
    }
}
