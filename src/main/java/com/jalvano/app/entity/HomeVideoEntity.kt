package com.jalvano.app.entity

import java.util.ArrayList

/**
 *
 *  描述:主页视频条目列表
 */
data class HomeVideoEntity(val last_view: Series, val series_list: ArrayList<Series>)
