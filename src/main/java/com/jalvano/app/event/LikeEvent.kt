/*
 * Pairs an episode id with an integer state; both values are fixed once the event is built.
 */
package com.jalvano.app.event

data class LikeEvent(
    val episodeId: Int,
    val state: Int
)
