/*
 * Carries the two string fields of a payment reply, whose property names are used as the JSON keys
 * as they stand.
 */
package com.jalvano.app.entity

data class Wechatpay(
    val order_str: String,
    val code_url: String
)
