/*
 * Has the same shape as ClearEvent; show is a var, so holders can change it.
 */
package com.jalvano.app.event

data class PlayClearEvent(
    var show: Boolean
)
