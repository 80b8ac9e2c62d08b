// Stand-in for EasyHttp (com.hjq.http): a small working replacement holding only the members this app calls.
package com.hjq.http.config;

/** The server every request goes to. */
public interface IRequestServer {

    String getHost();
}
