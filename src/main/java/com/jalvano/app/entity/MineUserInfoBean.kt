/*
 * Holds a user's id, mobile number and VIP deadline as immutable data.
 */
package com.jalvano.app.entity

data class MineUserInfoBean(
    val id: Int,
    val mobile: String,
    val vip_dead_line: Long,
)
