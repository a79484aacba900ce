/*
 * Schedules one fixed Runnable on the main looper after a delay, and cancels any pending posts of
 * it.
 */
package org.oblafen.dns66.vpn.hold

import android.os.Handler
import android.os.Looper

class DelayTask(private val runnable: Runnable) {
    private val handler=Handler(Looper.getMainLooper())
    fun delayRun(delay:Long){
        handler.postDelayed(runnable,delay)
    }

    fun intercept(){
        handler.removeCallbacks(runnable)
    }
}
