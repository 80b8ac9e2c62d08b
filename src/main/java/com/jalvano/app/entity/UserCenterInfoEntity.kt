/*
 * Holds a user's detail record for Gson to fill; every property has a default, and id and
 * vip_dead_line have private setters, so outside code cannot assign them.
 */
package com.jalvano.app.entity

import com.google.gson.annotations.SerializedName

/**
 * 用户详情
 */
class UserCenterInfoEntity {
    /**
     * 用户id
     */
    @SerializedName("id")
    var id : Int = 0
         private set

    /**
     * 绑定手机号
     */
    @SerializedName("mobile")
    val mobile : String = ""

    /**
     * 会员截止日期戳
     */
    @SerializedName("vip_dead_line")
    var vip_dead_line : Long = 0
        /**
         * The deadline is a Long timestamp and stays 0 when the key is absent.
         */
        private set

    /**
     * 会员购买类型
     */
    @SerializedName("purchase_option")
    val purchase_option : String = ""

    @SerializedName("purchase_option_name")
    val purchase_option_name : String = ""
}
