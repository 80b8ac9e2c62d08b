package com.jalvano.app.ui.main

import com.google.gson.reflect.TypeToken
import com.jalvano.app.entity.Episode

import java.util.ArrayList

// TypeToken类，用于Gson转换时处理泛型
class EpisodeListTypeToken : TypeToken<ArrayList<Episode>>()
