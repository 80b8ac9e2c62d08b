package com.jalvano.app.ui.main

class BuyRequestCallback(private val activity: MainActivity) : (String, String, Int, String, String) -> Unit {

    /**
     * The first argument goes to pendingPrice and the second to pendingOptionId, then buyTheater
     * uses the series currently in indexSeries.
     */
    fun onBuyConfirmed(price: String, count: String, buyType: Int, goodsName: String, goodsPrice: String) {
        activity.pendingOptionId = count
        activity.pendingPrice = price
        activity.payType = buyType
        activity.goodsName = goodsName
        activity.goodsPrice = goodsPrice
        activity.buyTheaterViewModel.buyTheater(activity.indexSeries!!.seriesId, activity.pendingOptionId, activity.pendingPrice, activity.payType)
    }

    override fun invoke(price: String, count: String, buyType: Int, goodsName: String, goodsPrice: String) {
        onBuyConfirmed(price, count, buyType, goodsName, goodsPrice)
    }

}
