/*
 * Wraps one list of Series, the only property of this type.
 */
package com.jalvano.app.entity

data class TheaterContentEntity(
    val list: List<Series>
)
