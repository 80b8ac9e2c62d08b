/*
 * Holds one order's details; the snake_case property names match JSON keys directly, so no
 * SerializedName mapping is needed.
 */
package com.jalvano.app.entity

data class Info(
    val add_time: Int,
    val episode_number: String,
    val order_status: Int,
    val pay_money: String,
    val pay_sn: String,
    val pay_time: Int,
    val pay_type: Int,
    val price: String,
    val sn: String
)
