/*
 * Maps an action code to the activity: -1 shows a toast, 0 calls sendVerCode, 1 calls doLogin, and
 * any other code is ignored.
 */
package com.jalvano.app.ui.main

class OptionSelectCallback(private val activity: MainActivity) : (Int) -> Unit {

    fun onOptionSelected(action: Int) {
        when (action) {
            -1 -> activity.toast("暂未开放")
            0 -> activity.sendVerCode()
            1 -> activity.doLogin()
        }
    }

    override fun invoke(action: Int) {
        onOptionSelected(action)
    }

}
