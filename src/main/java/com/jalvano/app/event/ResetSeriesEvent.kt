/*
 * Bundles a series id, an integer origin code and a list of episodes.
 */
package com.jalvano.app.event

import com.jalvano.app.entity.Episode

data class ResetSeriesEvent(
        val from: Int,
        val seriesId: Int,
        val episodes: List<Episode>
)
