/*
 * Collects HTTP request header name/value pairs into a map for the app's network calls.
 * HeadersBuilder wraps one Headers instance and exposes one chained setter per header. Most
 * setters default to device, locale or time-zone values that are read when the setter is called,
 * and build copies the entries out. createAppHeaders fills a Headers directly with a fixed set of
 * headers. The nested objects hold the header names and common values that both paths use.
 */
import android.content.Context
import android.provider.Settings
import com.jalvano.app.utils.DeviceUtil
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * HTTP请求Headers工具类
 * 统一管理所有请求头的创建
 */
object HeadersUtil {

    /**
     * 请求头构建器
     */
    class HeadersBuilder(private val context: Context) {

        /**
         * Every setter writes into this one map, so calling the same setter twice keeps only the
         * last value.
         */
        private val headers = Headers()

        /**
         * 添加Token，为空时不添加
         */
        fun token(token: String?): HeadersBuilder {
            // Only a null token is skipped; an empty string is still added as a header.
            token?.let {
                headers.add(HeaderKeys.TOKEN, it)
            }
            return this
        }

        /**
         * 添加设备类型
         * @param deviceType 设备类型：android/ios/web
         */
        fun deviceType(deviceType: String = DeviceType.ANDROID): HeadersBuilder {
            headers.add(HeaderKeys.DEVICE_TYPE, deviceType)
            return this
        }

        /**
         * 添加设备信息
         * @param deviceInfo 设备信息，默认为设备型号
         */
        fun device(deviceInfo: String = DeviceUtil.deviceModel): HeadersBuilder {
            headers.add(HeaderKeys.DEVICE, deviceInfo)
            return this
        }

        /**
         * 添加设备ID
         * @param deviceId 设备唯一标识
         */
        fun deviceId(deviceId: String = getAndroidId(context)): HeadersBuilder {
            // Without an argument the value comes from getAndroidId, which can return a new random
            // UUID, so two builders may send different ids when the lookup fails.
            headers.add(HeaderKeys.DEVICE_ID, deviceId)
            return this
        }

        /**
         * 添加设备语言
         * @param language 设备语言
         */
        fun deviceLang(language: String = Locale.getDefault().language): HeadersBuilder {
            // The default is read from the current locale on each call and holds only the language
            // code, for example "en" for an English US locale, without the region.
            headers.add(HeaderKeys.DEVICE_LANG, language)
            return this
        }

        /**
         * 添加系统语言
         */
        fun lang(language: String = Locale.getDefault().language): HeadersBuilder {
            headers.add(HeaderKeys.LANG, language)
            return this
        }

        /**
         * 添加渠道
         */
        fun channel(channel: String): HeadersBuilder {
            headers.add(HeaderKeys.CHANNEL, channel)
            return this
        }

        /**
         * 添加App版本号
         */
        fun version(version: String): HeadersBuilder {
            headers.add(HeaderKeys.VERSION, version)
            return this
        }

        /**
         * 添加时区
         */
        fun timeZone(timeZone: String = TimeZone.getDefault().id): HeadersBuilder {
            // The default is the zone ID string of the current default time zone, such as
            // "Europe/Paris".
            headers.add(HeaderKeys.TIME_ZONE, timeZone)
            return this
        }

        /**
         * 设置Content-Type
         */
        fun contentType(contentType: String = ContentType.JSON): HeadersBuilder {
            headers.add(HeaderKeys.CONTENT_TYPE, contentType)
            return this
        }

        /**
         * 构建Headers
         */
        fun build(): Map<String, String> = headers.build()
    }

    /**
     * Headers流式构建类
     */
    class Headers {
        /**
         * mutableMapOf keeps insertion order, so headers come out in the order they were first
         * added; re-adding a key replaces its value but keeps its position.
         */
        private val entries = mutableMapOf<String, String>()

        fun add(key: String, value: String): Headers {
            entries[key] = value
            return this
        }

        fun addAll(map: Map<String, String>): Headers {
            // Keys already present are overwritten with the values from map.
            entries.putAll(map)
            return this
        }

        /**
         * toMap returns a separate copy, so entries added after build do not change maps already
         * returned.
         */
        fun build(): Map<String, String> = entries.toMap()
    }

    /**
     * 快速构建常用Headers
     * @param context 上下文
     * @param token 访问令牌
     * @param channel 渠道标识
     * @param appVersion App版本号
     * @param language 语言
     * @param timeZone 时区
     */
    fun createAppHeaders(
        context: Context,
        token: String? = "",
        channel: String = "android",
        appVersion: String,
        language: String? = Locale.getDefault().language,
        timeZone: String = TimeZone.getDefault().id
    ): Headers {
        // A non-null token is added first and the fixed headers follow in the order below, which
        // the insertion-ordered map keeps.
        val headers = Headers()
        token?.let {
            headers.add(HeaderKeys.TOKEN, it)
        }
        return headers
            .add(HeaderKeys.DEVICE_TYPE, DeviceType.ANDROID)
            .add(HeaderKeys.DEVICE, DeviceUtil.deviceModel)
            .add(HeaderKeys.DEVICE_ID, DeviceUtil.deviceId)
            .add(HeaderKeys.DEVICE_LANG, language ?: "zh-CN")
            .add(HeaderKeys.LANG, language ?: "zh-CN")
            .add(HeaderKeys.TIME_ZONE, timeZone)
            .add(HeaderKeys.CHANNEL, channel)
            .add(HeaderKeys.VERSION, appVersion)
    }

    /**
     * 获取AndroidId，失败时返回随机UUID
     */
    private fun getAndroidId(context: Context): String {
        // The lookup can return null or throw; in either case a fresh random UUID is returned, so
        // the result is not stable across calls.
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?: UUID.randomUUID().toString()
        } catch (e: Exception) {
            UUID.randomUUID().toString()
        }
    }

    /**
     * Header Keys
     */
    object HeaderKeys {
        const val TOKEN = "XX-Token"
        const val DEVICE_TYPE = "XX-Device-Type"
        const val DEVICE = "XX-Device"
        const val DEVICE_ID = "XX-Device-Id"
        const val DEVICE_LANG = "XX-Device-Lang"
        const val LANG = "XX-Lang"
        const val CHANNEL = "XX-Channel"
        const val VERSION = "XX-Version"
        const val TIME_ZONE = "XX-Time-Zone"
        const val CONTENT_TYPE = "Content-Type"
        const val ACCEPT = "Accept"
    }

    /**
     * 设备类型
     */
    object DeviceType {
        const val ANDROID = "android"
        const val IOS = "ios"
        const val WEB = "web"
    }

    /**
     * Content-Type
     */
    object ContentType {
        const val JSON = "application/json; charset=utf-8"
        const val FORM = "application/x-www-form-urlencoded"
        const val MULTIPART = "multipart/form-data"
    }
}
