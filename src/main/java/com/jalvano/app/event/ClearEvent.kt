/*
 * Carries one show flag; it is a var, so whoever holds the event can change it after creating it.
 */
package com.jalvano.app.event

data class ClearEvent(
    var show: Boolean
)
