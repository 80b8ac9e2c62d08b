/*
 * Holds one user's profile record as Gson reads it from JSON: annotated properties take their
 * values from the snake_case keys named in @SerializedName, and the others match keys of the same
 * name.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode and copy cover all sixteen properties.
 */
data class UserInfo(
    val avatar: String,
    @SerializedName("avatar_text") val avatarText: String,
    @SerializedName("country_code") val countryCode: String,
    val id: Int,
    @SerializedName("invitation_code") val invitationCode: String,
    @SerializedName("last_login_ip") val lastLoginIp: String,
    @SerializedName("last_login_time") val lastLoginTime: Int,
    val phone: String,
    @SerializedName("regist_time") val registTime: Int,
    @SerializedName("regist_time_text") val registTimeText: String,
    val signature: String,
    val uid: Long,
    @SerializedName("user_email") val userEmail: String,
    @SerializedName("user_nickname") val userNickname: String,
    @SerializedName("user_status") val userStatus: Int,
    @SerializedName("wx_open_id") val wxOpenId: String
)
