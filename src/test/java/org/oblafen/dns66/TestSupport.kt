package org.oblafen.dns66

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertTrue
import org.oblafen.dns66.vpn.AdVpnService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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

/**
 * Plays the system for AdVpnService: creates it and hands its binder to the app's bindService.
 */
fun createVpnService(): AdVpnService {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.buildService(AdVpnService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AdVpnService::class.java),
        service.onBind(Intent(app, AdVpnService::class.java)))
    return service
}

/**
 * Delivers to the service the intents that the app started it with.
 */
fun deliver(service: AdVpnService) {
    shadowOf(Looper.getMainLooper()).idle()
    while (true) {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: break
        if (intent.component?.className == AdVpnService::class.java.name && intent.hasExtra("COMMAND")) service.onStartCommand(intent, 0, 1)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
