/*
 * Non-instantiable holder exposing a static init hook that takes a Context.
 */
package org.oblafen.dns66.util.log;

import android.content.Context;

public final class ApplicationLog {

    private ApplicationLog() {

    }

    public static void init(Context context) {

    }
}
