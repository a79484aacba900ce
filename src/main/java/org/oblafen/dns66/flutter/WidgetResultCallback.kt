/*
 * On invoke, passes the method-call arguments to the activity's handWidget, then answers the
 * Flutter channel with the given flag.
 */
package org.oblafen.dns66.flutter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class WidgetResultCallback(
    private val activity: VPNFlutterActivity,
    private val call: MethodCall,
    private val result: MethodChannel.Result
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        activity.handWidget(call.arguments)
        result.success(success)
    }
}
