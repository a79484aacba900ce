/*
 * Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine, which no registry
 * here serves: it renders nothing and runs no Dart, and holds the executor that carries the
 * channels.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
