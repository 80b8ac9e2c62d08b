package com.jalvano.app.ui.main

/**
 * 购买回调
 */
class BuyTheaterRetryCallback(private val activity: MainPlayActivity) : Function5<String, String, Int, String, String, Unit> {
    /**
     * Overwrites the same activity fields as BuyTheaterCallback, so the retried purchase always
     * uses these latest arguments.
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
