/*
 * App-wide settings: a debug flag, the Bugly app id, the API and web base URLs, and integer tab
 * and chat-type indices, several of which share a value.
 */
package com.jalvano.app.common

object MainConst {
    const val IS_DEBUG = false

    // Bugly线上版本的id
    const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"


    const val BASE_URL = "https://api.example/v1/"
    const val BASE_WEB_URL = "https://api.example/"

    const val CHAT = 0
    const val CHAT_PERSON = 0
    const val CHAT_GROUP = 1
    const val CONTACT = 1
    const val MONEY = 2
    const val MINE = 3
}
