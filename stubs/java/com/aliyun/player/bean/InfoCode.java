// Stand-in for the Aliyun player SDK (com.aliyun.player): a small working replacement holding only
// the members this app calls. It draws no picture.
package com.aliyun.player.bean;

public enum InfoCode {
    /** extraValue is the play position in ms. */
    CurrentPosition
}
