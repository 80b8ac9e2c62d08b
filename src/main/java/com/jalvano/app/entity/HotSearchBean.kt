/*
 * Holds one hot-search entry, keeping its id, content and weight as strings.
 */
package com.jalvano.app.entity

data class HotSearchBean(
    val id: String,
    val content: String,
    val weight: String
)
