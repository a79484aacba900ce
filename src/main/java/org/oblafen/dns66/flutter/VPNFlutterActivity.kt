/*
 * Hosts a Flutter engine and answers its calls on one method channel. onCreate builds the engine,
 * then a TimerManager with its TimerInterfaceImpl, then the channel, whose handler sends each
 * method name on. Timer calls go to the timer, stopVpn waits on the shared VPN client's state, and
 * addWidget asks the launcher to pin the VPN widget. Unknown names get notImplemented.
 */
package org.oblafen.dns66.flutter

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.oblafen.dns66.BaseActivity
import org.oblafen.dns66.timer.TimerInterfaceImpl
import org.oblafen.dns66.timer.TimerManager
import org.oblafen.dns66.vpn.AdVpnService
import org.oblafen.dns66.vpn.client.VpnClientImp
import org.oblafen.dns66.vpn.context.VpnNotify
import org.oblafen.dns66.widgets.VpnWidgetProvider

/**
 * Hosts the Flutter UI; its one method channel hands the Flutter side's calls to the timer, the
 * VPN client and the widgets.
 */
class VPNFlutterActivity : BaseActivity() {

    companion object {
        /**
         * The Dart side must open its MethodChannel with this same name.
         */
        const val CHANNEL = "org.oblafen.dns66/vpn"
    }

    /**
     * Assigned once, in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var flutterEngine: FlutterEngine
        private set
    private lateinit var timerManager: TimerManager
    private lateinit var timer: TimerInterfaceImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The engine must exist before the channel, which is bound to its binary messenger.
        flutterEngine = FlutterEngine(this)
        timerManager = TimerManager(this)
        timer = TimerInterfaceImpl(timerManager)
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
            .setMethodCallHandler { call, result -> onMethodCall(call, result) }
    }

    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setTimer" -> {
                // Dart ints arrive as Integer or Long depending on size, so Number covers both.
                val minutes = (call.arguments as Number).toLong()
                // A false result with a positive duration leads to the permission request below; 0
                // or fewer minutes are answered false with no prompt.
                val isSet = timer.setTimer(minutes)
                // requestExactAlarmPermission asks only when the permission is missing
                if (!isSet && minutes > 0) timerManager.requestExactAlarmPermission(this)
                // The answer reflects this attempt only; a permission granted afterwards does not
                // set the timer by itself.
                result.success(isSet)
            }
            "cancelTimer" -> result.success(timer.cancelTimer())
            "getRemainingMinutes" -> result.success(timer.getRemainingMinutes())
            "isTimerActive" -> result.success(timer.isTimerActive())
            "getTimerInfo" -> result.success(timer.getTimerInfo())
            "stopVpn" -> stopVpn(VpnStopCallback { result.success(it) })
            "addWidget" -> addWidget(WidgetResultCallback(this, call, result))
            else -> result.notImplemented()
        }
    }

    /**
     * Answers once the VPN reports stopped.
     */
    private fun stopVpn(callback: (Boolean) -> Unit) {
        // The same process-wide client that the widget provider starts, stops and pauses.
        val client = VpnClientImp.mVpnClientImp
        // Already stopped: answer at once, since no further STOPPED change may come to wake a
        // listener.
        if (client.getState() == AdVpnService.VPN_STATUS_STOPPED) {
            callback(true)
            return
        }
        // Registered before stop() so a STOPPED change reported during that call is not missed.
        client.addVpnStateListener(object : VpnNotify.StateNotifyListener {
            override fun onStateChange(state: Int) {
                // Earlier states such as STOPPING pass without an answer; if STOPPED never comes,
                // the Flutter call stays unanswered.
                if (state == AdVpnService.VPN_STATUS_STOPPED) {
                    // removed after the client has gone through its listeners
                    Handler(Looper.getMainLooper()).post { client.removeVpnStateListener(this) }
                    callback(true)
                }
            }
        })
        client.stop()
    }

    private fun addWidget(callback: (Boolean) -> Unit) {
        val manager = AppWidgetManager.getInstance(this)
        // False when the launcher cannot pin widgets; a true from requestPinAppWidget does not
        // mean the user placed the widget.
        callback(manager.isRequestPinAppWidgetSupported &&
                manager.requestPinAppWidget(ComponentName(this, VpnWidgetProvider::class.java), null, null))
    }

    /**
     * Redraws every placed widget from the client's state and the timer's remaining minutes.
     */
    fun handWidget(arguments: Any?) {
        VpnWidgetProvider.refresh(this)
    }
}
