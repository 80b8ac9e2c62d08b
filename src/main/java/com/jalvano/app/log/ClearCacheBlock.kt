/*
 * Deletes the cached failed duration-log requests from the default MMKV store.
 */
package com.jalvano.app.log

import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

fun clearCacheBlock(): SharedPreferences.Editor? = MMKV.defaultMMKV()
    ?.remove("failed_duration_log_requests")
