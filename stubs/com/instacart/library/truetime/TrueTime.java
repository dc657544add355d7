// Stands in for TrueTime (com.instacart.library.truetime), an NTP clock. With no time server to ask,
// initializing takes this machine's clock and now() returns it.
package com.instacart.library.truetime;

import android.content.Context;

import java.util.Date;

public class TrueTime {

    private static volatile boolean initialized;

    private TrueTime() {
    }

    /** Forgets the last initialization. */
    public static void clearCachedInfo() {
        initialized = false;
    }

    public static TrueTime build() {
        return new TrueTime();
    }

    /** The machine clock needs no cache. */
    public TrueTime withSharedPreferencesCache(Context context) {
        return this;
    }

    /** Takes this machine's clock. */
    public void initialize() {
        // Always succeeds here, while the library's initialize asks an NTP server and can throw
        // IOException.
        initialized = true;
    }

    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("TrueTime was not initialized");
        }
        return new Date();
    }
}
