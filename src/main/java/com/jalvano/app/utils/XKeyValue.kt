/*
 * Thin wrappers over MMKV.defaultMMKV() for arbitrary keys. getString also returns the given
 * default when MMKV yields null, so callers always get a non-null String.
 */
package com.jalvano.app.utils

import com.tencent.mmkv.MMKV

/**
 * Small key-value settings kept in MMKV (for example "player_leader", "player_scale").
 */
object XKeyValue {

    private val kv: MMKV
        get() = MMKV.defaultMMKV()

    fun getBoolean(key: String, default: Boolean): Boolean {
        return kv.decodeBool(key, default)
    }

    fun getString(key: String, default: String): String {
        return kv.decodeString(key, default) ?: default
    }

    fun putBoolean(key: String, value: Boolean) {
        kv.encode(key, value)
    }

    fun putString(key: String, value: String) {
        kv.encode(key, value)
    }
}
