/*
 * String keys for the player's leader and scale settings, plus the two scale-mode values.
 */
package com.jalvano.app.ui.main

object PlayerConst {
    const val PLAYER_LEADER: String = "player_leader"
    const val PLAYER_SCALE: String = "player_scale"
    const val SCALE_ASPECT_FIT: String = "SCALE_ASPECT_FIT"
    const val SCALE_ASPECT_FILL: String = "SCALE_ASPECT_FILL"
}
