// Stand-in for EasyHttp (com.hjq.http): a small working replacement holding only the members this app calls.
package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

/** Turns a response into the listener's result type, and a failure into the exception delivered. */
public interface IRequestHandler {

    /** Runs on an OkHttp thread; the response is closed afterwards. */
    Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Exception;

    Exception requestFail(HttpRequest<?> httpRequest, Exception e);
}
