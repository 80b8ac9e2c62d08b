// Stand-in for EasyHttp (com.hjq.http): a small working replacement holding only the members this app calls.
package com.hjq.http.config;

/** One request: its path relative to the server host; its fields are the parameters. */
public interface IRequestApi {

    String getApi();
}
