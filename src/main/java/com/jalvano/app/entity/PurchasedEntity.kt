/*
 * Holds the purchased series, mapped from the JSON key purchase_list.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName

data class PurchasedEntity(
    @SerializedName("purchase_list")
    val purchaseList:List<Series>

)
