/*
 * Carries two strings, order_str and unified_pay_url, nested inside BuyTheaterResultEntity.
 */
package com.jalvano.app.entity

data class Alipay(
    val order_str: String,
    val unified_pay_url: String
)
