/*
 * Wraps one order's Info, which is nullable and defaults to null.
 */
package com.jalvano.app.entity

data class OrderInfoBean(
    val info: Info? = null
)
