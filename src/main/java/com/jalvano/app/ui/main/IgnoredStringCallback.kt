/*
 * A shared string callback whose invoke does nothing with its argument.
 */
package com.jalvano.app.ui.main

object IgnoredStringCallback : (String) -> Unit {

    override fun invoke(consume: String) {}

}
