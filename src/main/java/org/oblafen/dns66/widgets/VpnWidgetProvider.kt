/*
 * Draws the home-screen VPN widget and turns its buttons into VPN client calls. widgetHand
 * rebuilds one layout for all placed widgets, and refresh feeds it the client's state and the
 * timer, as onUpdate does when the system asks. Each button sends a broadcast back to this
 * provider, and onReceive maps its action to start, stop or pause on the shared client.
 */
package org.oblafen.dns66.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import org.oblafen.dns66.R
import org.oblafen.dns66.timer.TimerInterfaceImpl
import org.oblafen.dns66.timer.TimerManager
import org.oblafen.dns66.vpn.AdVpnService
import org.oblafen.dns66.vpn.client.VpnClientImp
import org.oblafen.dns66.vpn.notifycation.NotificationHand

class VpnWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * Actions of the buttons' broadcasts; onReceive matches them exactly.
         */
        private const val ACTION_START = "org.oblafen.dns66.widgets.START"
        private const val ACTION_STOP = "org.oblafen.dns66.widgets.STOP"
        private const val ACTION_PAUSE = "org.oblafen.dns66.widgets.PAUSE"

        /**
         * Updates every placed widget: the state's text, fly_start while stopping or stopped and
         * fly_stop/fly_pause otherwise, and the timer's remaining minutes, or nothing for -1.
         */
        @JvmStatic
        fun widgetHand(context: Context, state: Int, time: Int) {
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(ComponentName(context, VpnWidgetProvider::class.java))
            val stopped = state == AdVpnService.VPN_STATUS_STOPPING || state == AdVpnService.VPN_STATUS_STOPPED
            // One RemoteViews goes to all ids, so every placed widget shows the same state.
            val views = RemoteViews(context.packageName, R.layout.vpn_small_widget).apply {
                setTextViewText(R.id.tv_text, context.getString(NotificationHand.vpnStatusToTextId(state)))
                // A time of 0 still shows "0"; only negative values clear the text.
                setTextViewText(R.id.fly_time_value, if (time >= 0) time.toString() else "")
                setViewVisibility(R.id.fly_start, if (stopped) View.VISIBLE else View.GONE)
                setViewVisibility(R.id.fly_stop, if (stopped) View.GONE else View.VISIBLE)
                setViewVisibility(R.id.fly_pause, if (stopped) View.GONE else View.VISIBLE)
                // All three click intents are set whatever their visibility, so a hidden button
                // works as soon as it is shown.
                setOnClickPendingIntent(R.id.fly_start, clickIntent(context, ACTION_START))
                setOnClickPendingIntent(R.id.fly_stop, clickIntent(context, ACTION_STOP))
                setOnClickPendingIntent(R.id.fly_pause, clickIntent(context, ACTION_PAUSE))
            }
            // With no widget placed, ids is empty and nothing changes.
            manager.updateAppWidget(ids, views)
        }

        /**
         * The widgets with the client's current state and the timer's remaining minutes.
         */
        fun refresh(context: Context) {
            // A fresh TimerManager on each call; the remaining minutes are narrowed to Int for
            // display.
            val timer = TimerInterfaceImpl(TimerManager(context))
            // -1 makes widgetHand leave the time blank when no timer runs.
            val time = if (timer.isTimerActive()) timer.getRemainingMinutes().toInt() else -1
            widgetHand(context, VpnClientImp.mVpnClientImp.getState(), time)
        }

        /**
         * All three share request code 0 and differ by action, which keeps their PendingIntents
         * apart; FLAG_IMMUTABLE stops others from changing the intent.
         */
        private fun clickIntent(context: Context, action: String): PendingIntent =
            PendingIntent.getBroadcast(
                context, 0,
                Intent(context, VpnWidgetProvider::class.java).setAction(action),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
    }

    /**
     * The given ids are not needed, as refresh redraws every placed widget.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        refresh(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super first, so the system's widget broadcasts still reach onUpdate; other actions match
        // none of the branches.
        super.onReceive(context, intent)
        when (intent.action) {
            ACTION_START -> VpnClientImp.mVpnClientImp.start()
            ACTION_STOP -> VpnClientImp.mVpnClientImp.stop()
            ACTION_PAUSE -> VpnClientImp.mVpnClientImp.pause()
        }
    }
}
