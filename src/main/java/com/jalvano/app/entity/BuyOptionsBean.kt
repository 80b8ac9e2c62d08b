/*
 * Describes one selectable buy option with its prices, button text and availability.
 * SerializedName maps each snake_case JSON key onto a camelCase property, while symbol and type
 * are matched by their own names.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName

data class BuyOptionsBean(
    @SerializedName("btn_text")
    val btnText: String,
    @SerializedName("current_price")
    val currentPrice: String,
    @SerializedName("discount_text")
    val discountText: String,
    @SerializedName("is_available")
    val isAvailable: Int,
    @SerializedName("option_uid")
    val optionUid: String,
    @SerializedName("original_price")
    val originalPrice: String,
    val symbol: String,
    val type: Int
)
