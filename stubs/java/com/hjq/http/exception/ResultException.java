// Stand-in for EasyHttp (com.hjq.http): a small working replacement holding only the members this app calls.
package com.hjq.http.exception;

/** A failure tied to the parsed result it came with. */
public class ResultException extends HttpException {

    private Object mData;

    public ResultException(String message) {
        super(message);
    }

    public ResultException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResultException(String message, Object data) {
        super(message);
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}
