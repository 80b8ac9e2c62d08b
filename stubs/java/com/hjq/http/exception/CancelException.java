// Stand-in for EasyHttp (com.hjq.http): a small working replacement holding only the members this app calls.
package com.hjq.http.exception;

public class CancelException extends HttpException {

    public CancelException(String message) {
        super(message);
    }

    public CancelException(String message, Throwable cause) {
        super(message, cause);
    }
}
