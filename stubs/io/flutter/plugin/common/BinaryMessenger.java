/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger, which no registry here
 * serves. Calls pass as MethodCall objects, not encoded bytes: send is how the Flutter side (a test
 * or example playing it) reaches the handler that a channel set.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result result);
}
