// Stand-in for the Aliyun player SDK (com.aliyun.player): a small working replacement holding only
// the members this app calls. It draws no picture.
package com.aliyun.player.source;

/** Where to play from: an http(s) URL, a file:// URI or a plain local file path. */
public class UrlSource {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
