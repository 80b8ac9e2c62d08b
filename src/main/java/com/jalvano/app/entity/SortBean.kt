/*
 * Pairs a value string with a name and a mutable isSelected flag, false by default.
 */
package com.jalvano.app.entity

data class SortBean(
    val value: String,
    val name: String,
    var isSelected: Boolean = false
)
