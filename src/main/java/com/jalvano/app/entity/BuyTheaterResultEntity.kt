/*
 * Groups an order_sn with Alipay and Wechatpay payloads, keyed by property name.
 */
package com.jalvano.app.entity

data class BuyTheaterResultEntity(
    val alipay: Alipay,
    val order_sn: String,
    val wechatpay: Wechatpay
)
