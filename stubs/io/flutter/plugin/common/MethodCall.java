/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common.MethodCall, which no registry here
 * serves: one call from the Flutter side, its method name and arguments.
 */
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;

    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
