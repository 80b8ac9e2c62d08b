/*
 * Stand-in for Bugly's crash reporting, a remote crash-report service: a plain stand-in holding the
 * one member this app calls, so that the start runs without sending anything anywhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    private CrashReport() {
    }

    /** Nothing is collected or sent: there is no crash-report service here. */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
