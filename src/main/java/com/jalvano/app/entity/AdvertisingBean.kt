/*
 * Immutable record of one advertisement: resource URL and its types, jump target and type, add/up
 * times, standing time, sort order, status and title.
 */
package com.jalvano.app.entity

data class AdvertisingBean(
    val add_time: String,
    val device_type: String,
    val id: Int,
    val jump_address: String,
    val jump_type: Int,
    val resource_type: Int,
    val resource_url: String,
    val resource_url_text: String,
    val resource_url_type: Int,
    val sort: Int,
    val standing_time: Int,
    val status: Int,
    val title: String,
    val up_time: String
)
