/*
 * Contract for one minute-based timer: set, cancel, query remaining minutes and state.
 */
package org.oblafen.dns66.timer

interface TimerInterface {
    fun setTimer(minutes: Long): Boolean
    fun cancelTimer(): Boolean
    fun getRemainingMinutes(): Long
    fun isTimerActive(): Boolean
    fun getTimerInfo(): Map<String, Any>
}
