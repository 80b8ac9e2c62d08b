/*
 * Converts between objects and JSON strings. beanToJson and both jsonToBean overloads use one
 * plain Gson that is created lazily and then cached. The toBean extension uses the GsonFactory
 * singleton instead, so results can differ between the two entry points.
 */
package com.jalvano.app.utils

import com.google.gson.Gson
import com.hjq.gson.factory.GsonFactory
import java.lang.reflect.Type

class GsonUtils {
    companion object {

        /**
         * Set by the first getGson call and reused by every later conversion through getGson.
         */
        private var cachedGson: Gson? = null

        /**
         * 将纯JavaBean对象,转为Json字符
         */
        fun <T> beanToJson(jsonBean: T): String {
            return getGson().toJson(jsonBean)
        }

        /**
         * 将Json字符,转为纯JavaBean对象（使用 GsonFactory 的单例 Gson）
         *
         * @param clz 普通Class类
         */
        fun <T> String.toBean(clz: Class<T>): T {
            return GsonFactory.getSingletonGson().fromJson(this, clz)
        }

        fun <T> jsonToBean(jsonResult: String, clz: Class<T>): T {
            return getGson().fromJson(jsonResult, clz)
        }

        /**
         * 将Json字符,转为纯JavaBean对象.
         */
        fun <T> jsonToBean(jsonResult: String, typeOfT: Type): T {
            // Takes a Type, so generic targets such as a list of beans keep their element type.
            return getGson().fromJson(jsonResult, typeOfT)
        }

        fun getGson(): Gson {
            return cachedGson ?: Gson().apply { cachedGson = this }
        }
    }
}
