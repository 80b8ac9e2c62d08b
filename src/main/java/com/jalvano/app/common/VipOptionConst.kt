/*
 * String codes for VIP periods from week to year, plus one fixed episode id.
 */
package com.jalvano.app.common

object VipOptionConst {
    const val Week = "week"
    const val MONTH = "month"
    const val QUARTER = "quarter"
    const val YEAR = "year"
    const val user_episode_id = 1000476
}
