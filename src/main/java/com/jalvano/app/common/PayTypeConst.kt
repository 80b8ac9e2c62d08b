/*
 * Integer payment-method codes grouped by hundreds: 1xx WeChat, 2xx Alipay, 3xx AW, and 0 for
 * none.
 */
package com.jalvano.app.common

object PayTypeConst {
    const val PAY_NONE = 0

    const val PAY_WECHAT = 102
    const val PAY_WECHAT_H5 = 103
    const val PAY_WECHAT_AW = 104

    const val PAY_ALI_PAY = 204
    const val PAY_ALI_WEB_PAY = 205

    const val PAY_AW = 301
}
