/*
 * Dispatches a login action on MainPlayActivity. -1 shows a toast, 0 calls sendVerCode and 1 calls
 * loginByPhone.
 */
package com.jalvano.app.ui.main

/**
 * 根据所选项执行对应操作
 */
class LoginActionHandler(private val activity: MainPlayActivity) : Function1<Int, Unit> {
    override fun invoke(action: Int) {
        // Values other than -1, 0 and 1 are ignored without feedback.
        when (action) {
            -1 -> activity.toast("暂未开放")
            0 -> activity.sendVerCode()
            1 -> activity.loginByPhone()
        }
    }
}
