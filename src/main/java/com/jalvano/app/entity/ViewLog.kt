/*
 * Pairs an episode id with its episode number as immutable data.
 */
package com.jalvano.app.entity

data class ViewLog(
    val episode_id: Int,
    val episode_number: Int
)
