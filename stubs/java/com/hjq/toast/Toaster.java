// Stand-in for Toaster (com.hjq.toast): a small working replacement holding only the members this app calls.
package com.hjq.toast;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows short system toasts on the main thread; a new one replaces the one still showing. */
public final class Toaster {

    private static Application sApplication;
    private static Toast sToast;

    private Toaster() {}

    public static void init(Application application) {
        sApplication = application;
    }

    /** A string resource id; an id that names no string is shown as the number. */
    public static void show(int id) {
        CharSequence text;
        try {
            text = sApplication.getResources().getText(id);
        } catch (Resources.NotFoundException e) {
            text = String.valueOf(id);
        }
        show(text);
    }

    public static void show(Object object) {
        show(String.valueOf(object));
    }

    public static void show(CharSequence text) {
        if (sApplication == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        Runnable showing = () -> {
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
            sToast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showing.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showing);
        }
    }
}
