/*
 * Checks under Robolectric that a freshly launched MainActivity shows the VPN as stopped: tv_state
 * reads stop and btn_start reads start.
 */
package org.oblafen.dns66

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.oblafen.dns66.vpn.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start: App created, MainActivity launched, its screen printed.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsTheStoppedVpn() {
        // setup drives create, start, resume and visible, so the views exist and are filled.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val state = activity.findViewById<TextView>(R.id.tv_state)!!.text
        val button = activity.findViewById<TextView>(R.id.btn_start)!!.text
        println("MainActivity: tv_state \"$state\", btn_start \"$button\"")
        // Exact strings, so any change to these texts fails the test.
        assertEquals("stop", state)
        assertEquals("start", button)
    }
}
