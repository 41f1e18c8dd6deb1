/*
 * Routes SDK logging through android.util.Log. The single-argument methods log under
 * Hconstant.TAG, and only while Hconstant.sdkDebug is true.
 */
package com.calnera.chats.utils;

import android.util.Log;

public class HaiLog {
    public static void e(String msg) {
        if (Hconstant.sdkDebug)
            Log.e(Hconstant.TAG, msg);
    }

    public static void i(String msg) {
        if (Hconstant.sdkDebug)
            Log.i(Hconstant.TAG, msg);
    }

    public static void d(String msg) {
        if (Hconstant.sdkDebug)
            Log.d(Hconstant.TAG, msg);
    }

    public static void w(String msg) {
        if (Hconstant.sdkDebug)
            Log.w(Hconstant.TAG, msg);
    }

    public static void v(String msg) {
        if (Hconstant.sdkDebug)
            Log.v(Hconstant.TAG, msg);
    }

    /**
     * This overload ignores sdkDebug and always logs, using the caller's tag.
     */
    public static void i(String TAG, String msg) {
        Log.i(TAG, msg);
    }
}
