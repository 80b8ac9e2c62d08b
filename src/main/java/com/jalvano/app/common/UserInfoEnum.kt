/*
 * Four enum constants naming user-related entries; nothing here reads or writes them.
 */
package com.jalvano.app.common

enum class UserInfoEnum {
    IS_LOGIN,
    TOKEN,
    FIRST_INTO_THEATER,
    LOGIN_INFO;
}
