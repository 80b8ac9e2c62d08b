/*
 * Purchase callback usable as a Kotlin function. It stores option, price, pay type and goods
 * details on MainPlayActivity, then buys for seriesId through buyTheaterViewModel. Mind the
 * argument order: price comes first, count second.
 */
package com.jalvano.app.ui.main

/**
 * 购买回调
 */
class BuyTheaterPortraitCallback(private val activity: MainPlayActivity) : Function5<String, String, Int, String, String, Unit> {
    /**
     * Overwrites the same activity fields as BuyTheaterCallback, so the purchase always
     * uses these latest arguments.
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
