package com.jalvano.app.ui.main

import com.google.gson.reflect.TypeToken
import com.jalvano.app.entity.Series

import java.util.ArrayList

/**
 * Gson 解析剧集列表时使用的泛型类型标记
 */
class SeriesListTypeToken : TypeToken<ArrayList<Series>>()
