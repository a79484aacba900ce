/*
 * Drives VPNFlutterActivity's method channel by sending method calls through its Flutter engine's
 * binary messenger and recording each reply in an Answer. Timer calls are checked against
 * Robolectric's shadow AlarmManager, including a fired alarm and a boot broadcast that schedules
 * the timer again. The widget test checks that VpnWidgetProvider's buttons and the channel's
 * stopVpn start and stop the VPN service. JUnit builds a new test instance for each test, so each
 * test gets its own activity.
 */
package org.oblafen.dns66.flutter

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.oblafen.dns66.R
import org.oblafen.dns66.api.enptry.SPInstance
import org.oblafen.dns66.createVpnService
import org.oblafen.dns66.deliver
import org.oblafen.dns66.timer.SingleTimerRepository
import org.oblafen.dns66.timer.TimerInfo
import org.oblafen.dns66.vpn.client.VpnClientImp
import org.oblafen.dns66.waitUntil
import org.oblafen.dns66.widgets.VpnWidgetProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog

/**
 * The tests play the Flutter side of VPNFlutterActivity's channel.
 */
@RunWith(RobolectricTestRunner::class)
class FlutterHostTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(VPNFlutterActivity::class.java).setup().get()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)!!)

    private class Answer : MethodChannel.Result {
        // Set by the channel's reply, which may arrive on another thread while waitUntil polls it
        // on the test thread; the initial "no answer" tells a reply that hasn't arrived apart from
        // a null one.
        @Volatile
        var value: Any? = "no answer"

        override fun success(result: Any?) {
            value = result
        }

        // Errors and missing methods are stored as marker strings, so asserts can compare them
        // like any other value.
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            value = "error $errorCode"
        }

        override fun notImplemented() {
            value = "not implemented"
        }
    }

    /**
     * Returns the Answer at once: for calls answered right away value is already set, while a call
     * such as stopVpn leaves it at "no answer" until its reply arrives.
     */
    private fun call(method: String, arguments: Any? = null) = Answer().also {
        activity.flutterEngine.dartExecutor.binaryMessenger.send(VPNFlutterActivity.CHANNEL, MethodCall(method, arguments), it)
    }

    @Test
    fun timerCallsSetReadAndCancelTheTimer() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        assertEquals(true, call("setTimer", 5).value)
        assertNotNull(alarms.peekNextScheduledAlarm())
        val info = call("getTimerInfo").value as Map<*, *>
        assertEquals(true, info["isActive"])
        assertEquals(5L, info["totalMinutes"])
        // Accepts 4 or 5 so that time passing between setting and reading the timer doesn't fail
        // the test.
        assertTrue(info["remainingMinutes"] as Long in 4L..5L)
        assertEquals(true, call("isTimerActive").value)

        // A zero-minute timer is refused, and after cancelling, the info map holds only isActive
        // set to false.
        assertEquals(false, call("setTimer", 0).value)
        assertEquals(true, call("cancelTimer").value)
        assertEquals(mapOf("isActive" to false), call("getTimerInfo").value)
        assertEquals(0L, call("getRemainingMinutes").value)

        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        // Without permission for exact alarms no timer is set and a dialog is shown.
        assertEquals(false, call("setTimer", 5).value)
        assertEquals(mapOf("isActive" to false), call("getTimerInfo").value)
        assertNotNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun firedAlarmEndsTheTimerAndKeepsTheBlockForTheNextStart() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        call("setTimer", 5)
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        // The fired alarm's effects are waited for, so the pending flag is checked before the
        // other values.
        waitUntil { SPInstance.getStr("pending_youtube_block") == "true" }
        assertEquals("true", SPInstance.getStr("isYoutubeAdBlockEnabled"))
        assertEquals(false, call("isTimerActive").value)
    }

    @Test
    fun bootSchedulesTheActiveTimerAgain() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        call("setTimer", 5)
        val operation = alarms.peekNextScheduledAlarm()!!.operation!!
        // Cancelling the scheduled PendingIntent leaves nothing scheduled, so only the boot
        // broadcast can schedule the alarm again.
        app.getSystemService(AlarmManager::class.java)!!.cancel(operation)
        assertNull(alarms.peekNextScheduledAlarm())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitUntil { alarms.peekNextScheduledAlarm() != null }

        // A timer that ended while the device was off fires at boot
        SPInstance.putStr("isYoutubeAdBlockEnabled", "false")
        SingleTimerRepository(app).saveTimer(TimerInfo(0, System.currentTimeMillis() - 1000, 5, true))
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitUntil { SPInstance.getStr("isYoutubeAdBlockEnabled") == "true" }
    }

    @Test
    fun widgetAndChannelStartAndStopTheVpn() {
        val service = createVpnService()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(VpnWidgetProvider::class.java, R.layout.vpn_small_widget)
        fun view(viewId: Int) = widgets.getViewFor(id).findViewById<View>(viewId)!!
        fun visible(viewId: Int) = view(viewId).visibility == View.VISIBLE
        // Views are looked up in the widget's current RemoteViews on each call. The widget must
        // show the text and exactly one of the start and stop buttons, which one depending on
        // running.
        fun shows(text: String, running: Boolean) = (view(R.id.tv_text) as TextView).text == text &&
                visible(R.id.fly_start) != running && visible(R.id.fly_stop) == running
        assertTrue(shows("Stopped", false))

        view(R.id.fly_start).performClick()
        deliver(service)
        waitUntil { shows("Running", true) }
        view(R.id.fly_stop).performClick()
        deliver(service)
        waitUntil { shows("Stopped", false) }

        widgets.setRequestPinAppWidgetSupported(true)
        // With pinning supported, addWidget answers true.
        assertEquals(true, call("addWidget").value)

        view(R.id.fly_start).performClick()
        deliver(service)
        waitUntil { VpnClientImp.mVpnClientImp.getState() != 6 }
        val stop = call("stopVpn")
        // stopVpn doesn't answer at once; its true reply arrives only after deliver(service) runs.
        assertEquals("no answer", stop.value)
        deliver(service)
        waitUntil { stop.value == true }
        assertTrue(shows("Stopped", false))
    }
}
