/*
 * Reports a numeric state for a track id; value is typed Any, so receivers must cast it
 * themselves.
 */
package com.jalvano.app.event

data class PlayChangeEvent(
        val state: Int,
        val trackId: String,
        val value: Any
)
