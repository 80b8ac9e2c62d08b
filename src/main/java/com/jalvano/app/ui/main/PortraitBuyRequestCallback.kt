/*
 * Purchase callback for MainActivity, callable as a five-argument function. invoke forwards to
 * onBuyConfirmed, which stores the choices on the activity and calls buyTheater.
 */
package com.jalvano.app.ui.main

class PortraitBuyRequestCallback(private val activity: MainActivity) : (String, String, Int, String, String) -> Unit {

    /**
     * Price lands in pendingPrice and count in pendingOptionId; the purchase targets whichever
     * series indexSeries holds at call time.
     */
    fun onBuyConfirmed(price: String, count: String, buyType: Int, goodsName: String, goodsPrice: String) {
        activity.pendingOptionId = count
        activity.pendingPrice = price
        activity.payType = buyType
        activity.goodsName = goodsName
        activity.goodsPrice = goodsPrice
        // indexSeries must be set before a purchase is confirmed. Otherwise the !! throws
        // NullPointerException after the fields above were already written.
        activity.buyTheaterViewModel.buyTheater(activity.indexSeries!!.seriesId, activity.pendingOptionId, activity.pendingPrice, activity.payType)
    }

    override fun invoke(price: String, count: String, buyType: Int, goodsName: String, goodsPrice: String) {
        onBuyConfirmed(price, count, buyType, goodsName, goodsPrice)
    }

}
