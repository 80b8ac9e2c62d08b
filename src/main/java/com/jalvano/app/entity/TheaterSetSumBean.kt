/*
 * Holds one text entry with an isSelected flag that starts false and can change.
 */
package com.jalvano.app.entity

data class TheaterSetSumBean(
    val text: String,
    var isSelected: Boolean = false
)
