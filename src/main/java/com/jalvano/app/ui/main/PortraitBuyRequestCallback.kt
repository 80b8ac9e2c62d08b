package com.jalvano.app.ui.main

class SecondBuyRequestCallback(private val activity: MainActivity) : (String, String, Int, String, String) -> Unit {

    /**
     * Price lands in pendingValue and count in pendingKey; the purchase targets whichever series
     * indexSeries holds at call time.
     */
    fun onBuyConfirmed(price: String, count: String, buyType: Int, goodsName: String, goodsPrice: String) {
        activity.pendingKey = count
        activity.pendingValue = price
        activity.payType = buyType
        activity.goodsName = goodsName
        activity.goodsPrice = goodsPrice
        activity.buyTheaterViewModel.buyTheater(activity.indexSeries!!.seriesId, activity.pendingKey, activity.pendingValue, activity.payType)
    }

    override fun invoke(p1: String, p2: String, p3: Int, p4: String, p5: String) {
        onBuyConfirmed(p1, p2, p3, p4, p5)
    }

}
