// Stand-in for the Aliyun player SDK (com.aliyun.player): a small working replacement holding only
// the members this app calls. It draws no picture.
package com.aliyun.player.bean;

/** Why prepare() failed. */
public enum ErrorCode {
    /** No URI was set. */
    ERROR_DATASOURCE_EMPTY,
    /** The playlist could not be read (I/O error or HTTP status other than 200). */
    ERROR_LOADING_FAILED,
    /** The playlist has no #EXTINF segment. */
    ERROR_NO_SEGMENTS
}
