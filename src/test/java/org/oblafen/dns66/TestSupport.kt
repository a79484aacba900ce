package org.oblafen.dns66

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

private val background = Executors.newCachedThreadPool()

/**
 * Runs the block off the main thread (Room refuses the main thread), the main looper turning
 * while it waits.
 */
fun <T> offMain(block: () -> T): T {
    val future = background.submit(block)
    waitUntil { future.isDone }
    return future.get()
}

/**
 * Turns the main looper until the condition holds, for at most 10 seconds.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("timed out", condition())
}
