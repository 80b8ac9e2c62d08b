package com.jalvano.app.ui.main

/**
 * 购买回调
 */
class BuyTheaterCallback(private val activity: MainPlayActivity) : Function5<String, String, Int, String, String, Unit> {
    /**
     * Count goes to pendingWord and price to pendingWord2; the purchase request then reads these
     * activity fields back.
     */
    override fun invoke(price: String, count: String, isTryWatch: Int, goodsName: String, goodsPrice: String) {
        activity.pendingWord = count
        activity.pendingWord2 = price
        activity.payType = isTryWatch
        activity.goodsName = goodsName
        activity.goodsPrice = goodsPrice
        activity.buyTheaterViewModel.buyTheater(activity.seriesId, activity.pendingWord, activity.pendingWord2, activity.payType)
    }
}
