// Stand-in for EasyHttp (com.hjq.http): a small working replacement holding only the members this app calls.
package com.hjq.http.listener;

import okhttp3.Call;

/** Request callbacks, all on the main thread: start, then success or fail, then end. */
public interface OnHttpListener<T> {

    default void onHttpStart(Call call) {}

    void onHttpSuccess(T result);

    void onHttpFail(Exception e);

    default void onHttpEnd(Call call) {}
}
