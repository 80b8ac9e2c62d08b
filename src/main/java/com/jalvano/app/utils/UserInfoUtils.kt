/*
 * Every member reads or writes MMKV.defaultMMKV() directly, with no cached copy. Values therefore
 * persist across restarts, and a write is seen by the next read anywhere in the process.
 * clearLoginInfo removes only the login flag, the token and the user JSON. The last series id and
 * the first-visit flag outlive a logout.
 */
package com.jalvano.app.utils

import com.jalvano.app.common.UserInfoEnum
import com.jalvano.app.entity.UserInfo
import com.tencent.mmkv.MMKV

/**
 * Login state, token and user kept in MMKV under the UserInfoEnum names, plus the series last
 * played and the theater first-visit flag.
 */
object UserInfoUtils {

    // 最近开始播放的剧
    private const val SERIES_ID = "SERIES_ID"

    /**
     * A getter rather than a stored field, so this object touches MMKV only when a value is read
     * or written.
     */
    private val kv: MMKV
        get() = MMKV.defaultMMKV()

    var login: Boolean
        get() = kv.decodeBool(UserInfoEnum.IS_LOGIN.name, false)
        set(value) {
            kv.encode(UserInfoEnum.IS_LOGIN.name, value)
        }

    fun isLogin(): Boolean = login

    /**
     * "" when logged out.
     */
    var token: String
        get() = kv.decodeString(UserInfoEnum.TOKEN.name, "") ?: ""
        set(value) {
            kv.encode(UserInfoEnum.TOKEN.name, value)
        }

    /**
     * Stored as JSON; read it with getLoginInfo().
     */
    var loginInfo: UserInfo?
        @JvmName("loginInfo")
        get() = getLoginInfo()
        set(value) {
            // Null removes the key instead of storing JSON, so getLoginInfo then finds no entry
            // and returns null.
            if (value == null) {
                kv.removeValueForKey(UserInfoEnum.LOGIN_INFO.name)
            } else {
                kv.encode(UserInfoEnum.LOGIN_INFO.name, GsonUtils.beanToJson(value))
            }
        }

    fun getLoginInfo(): UserInfo? {
        val json = kv.decodeString(UserInfoEnum.LOGIN_INFO.name, "")
        // A missing key and an empty string both read as no user.
        if (json.isNullOrEmpty()) return null
        return GsonUtils.jsonToBean(json, UserInfo::class.java)
    }

    fun clearLoginInfo() {
        kv.removeValueForKey(UserInfoEnum.IS_LOGIN.name)
        kv.removeValueForKey(UserInfoEnum.TOKEN.name)
        kv.removeValueForKey(UserInfoEnum.LOGIN_INFO.name)
    }

    /**
     * "" when nothing has played yet.
     */
    fun getSeriesId(): String {
        return kv.decodeString(SERIES_ID, "") ?: ""
    }

    fun setSeriesId(seriesId: String) {
        kv.encode(SERIES_ID, seriesId)
    }

    fun isFirstIntoTheater(): Boolean {
        // Defaults to true, so a fresh install counts as a first visit until
        // setFirstIntoTheater(false) is called.
        return kv.decodeBool(UserInfoEnum.FIRST_INTO_THEATER.name, true)
    }

    fun setFirstIntoTheater(first: Boolean) {
        kv.encode(UserInfoEnum.FIRST_INTO_THEATER.name, first)
    }
}
