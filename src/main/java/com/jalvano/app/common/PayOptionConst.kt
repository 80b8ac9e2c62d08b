/*
 * Three string codes for pay options: one, ten and all.
 */
package com.jalvano.app.common

object PayOptionConst {
    const val ONE = "one"
    const val TEN = "ten"
    const val ALL = "all"
}
