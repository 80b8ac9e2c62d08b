/*
 * Holds the code returned by the verification-code request in sendVerCode.
 */
package com.jalvano.app.ui.settings.viewmodel

data class VerCodeBean(val code:String)
