/*
 * Pairs an episode id with an integer state; it has the same shape as LikeEvent, but as a separate
 * type the two stay distinguishable.
 */
package com.jalvano.app.event

data class FollowEvent(
    val episodeId: Int,
    val state: Int
)
