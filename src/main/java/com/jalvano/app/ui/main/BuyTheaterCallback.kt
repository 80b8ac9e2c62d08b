package com.jalvano.app.ui.main

/**
 * 购买回调
 */
class BuyTheaterCallback(private val activity: MainPlayActivity) : Function5<String, String, Int, String, String, Unit> {
    /**
     * Count goes to pendingOptionId and price to pendingPrice; the purchase request then reads
     * these activity fields back.
     */
    override fun invoke(price: String, count: String, payType: Int, goodsName: String, goodsPrice: String) {
        activity.pendingOptionId = count
        activity.pendingPrice = price
        activity.payType = payType
        activity.goodsName = goodsName
        activity.goodsPrice = goodsPrice
        activity.buyTheaterViewModel.buyTheater(activity.seriesId, activity.pendingOptionId, activity.pendingPrice, activity.payType)
    }
}
