/*
 * Gives implementers three toast overloads that pass the argument to Toaster.show unchanged; the
 * argument's static type picks the overload, and the Object overload takes anything else.
 */
package com.jalvano.app.base.action;

import androidx.annotation.StringRes;

import com.hjq.toast.Toaster;

/**
 * Toast shortcuts for screens; Java default methods, so Kotlin and Java classes get them alike.
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        Toaster.show(text);
    }

    default void toast(@StringRes int id) {
        Toaster.show(id);
    }

    default void toast(Object object) {
        Toaster.show(object);
    }
}
