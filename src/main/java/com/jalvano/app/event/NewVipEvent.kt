/*
 * Carries a refresh flag and a VIP index as one event value.
 */
package com.jalvano.app.event

data class NewVipEvent(val refresh: Boolean, val vipIndex: Int)
