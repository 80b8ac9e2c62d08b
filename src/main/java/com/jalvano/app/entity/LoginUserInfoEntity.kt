/*
 * Pairs the login token with the user record mapped from JSON key user.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName

data class LoginUserInfoEntity(
    val token: String,
    @SerializedName("user")
    val userInfo: UserInfo
)
