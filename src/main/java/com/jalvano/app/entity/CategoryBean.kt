/*
 * Pairs a category name and uid read from JSON with a mutable isSelected flag that defaults to
 * false.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName

data class CategoryBean(
    @SerializedName("category_name")
    val categoryName: String,
    @SerializedName("category_uid")
    val categoryUid: String,
    var isSelected: Boolean = false
)
