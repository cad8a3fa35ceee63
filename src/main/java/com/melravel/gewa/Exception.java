/*
 * Static helpers: the record methods log at error level under a single tag, and the throw methods
 * raise IllegalStateException.
 */
package com.melravel.gewa;

import android.util.Log;

/**
 * Error reporting: recordException logs a non-fatal error and carries on, throwException throws it.
 */
public final class Exception {

    private static final String TAG = "Gewa";

    private Exception() {
    }

    public static void recordException(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }

    public static void recordException(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Never returns normally, but the compiler cannot see that, so callers still need their own
     * return or throw after it.
     */
    public static void throwException(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwException(String message, Throwable cause) {
        throw new IllegalStateException(message, cause);
    }
}
