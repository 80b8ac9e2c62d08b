/*
 * Gathers hardware, system and app details, plus a device id that persists. Several getters store
 * their value in the shared concurrent map cache under a DeviceKeys name. The first call reads
 * Build or files under /proc and /sys, and later calls return the stored value until updateCache
 * replaces it or clearCache empties the map. getAllDeviceInfo bundles seven values in constructor
 * order. The device id is kept in MMKV, not in the map.
 */
package com.jalvano.app.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.tencent.mmkv.MMKV
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

object DeviceUtil {
    const val logTag = "DeviceUtil"
    const val deviceIdKey = "key_device_id"

    // UUID 分组相关常量
    const val separator = "-"
    const val groupLength = 4
    const val groupCount = 8

    // 使用ConcurrentHashMap实现线程安全的缓存
    @JvmField
    val cache = java.util.concurrent.ConcurrentHashMap<String, Any>()

    // 设备信息缓存键
    object DeviceKeys {
        const val deviceModelKey = "device_model"
        const val deviceBrandKey = "device_brand"
        const val androidVersionKey = "android_version"
        const val systemLanguageKey = "system_language"
        const val cpuInfoKey = "cpu_info"
        const val cpuCoresKey = "cpu_cores"
    }

    data class DeviceInfo(
        val cpuInfo: String? = "",
        val cpuCores: Int,
        val deviceModel: String? = "",
        val deviceBrand: String? = "",
        val androidVersion: String? = "",
        val systemLanguage: String? = "",
        val appVersionName: String? = ""
    )

    fun getAllDeviceInfo(context: Context): DeviceInfo {
        return DeviceInfo(
            getCpuInfo(),
            getCpuCores(),
            getDeviceModel(),
            getDeviceBrand(),
            getAndroidVersion(),
            getSystemLanguage(),
            getAppVersionName(context)
        )
    }

    fun getDeviceModel(): String {
        // Kotlin's getOrPut on a ConcurrentMap inserts with putIfAbsent, so the stored value is
        // consistent across threads, though the lambda may run more than once.
        return cache.getOrPut(DeviceKeys.deviceModelKey) { Build.MODEL } as String
    }

    fun getDeviceBrand(): String {
        return cache.getOrPut(DeviceKeys.deviceBrandKey) { Build.BRAND } as String
    }

    fun getAndroidVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getSystemLanguage(): String {
        // The stored language is compared with the default locale on every call, so a runtime
        // language change is picked up and stored.
        val cached = cache[DeviceKeys.systemLanguageKey] as String?
        val current = Locale.getDefault().language
        return if (cached != null && cached == current) {
            cached
        } else {
            cache[DeviceKeys.systemLanguageKey] = current
            current
        }
    }

    fun getCpuInfo(): String {
        return cache.getOrPut(DeviceKeys.cpuInfoKey) {
            try {
                // Takes the text after the first colon on the first line starting with Hardware;
                // "Hardware : X" gives "X". With no such line, the result is Build.HARDWARE.
                BufferedReader(FileReader("/proc/cpuinfo")).use { reader ->
                    reader.lineSequence()
                        .firstOrNull { it.startsWith("Hardware") }
                        ?.substringAfter(":", "")
                        ?.trim()
                        ?: Build.HARDWARE
                }
            } catch (e: IOException) {
                Build.HARDWARE
            }
        } as String
    }

    fun getCpuCores(): Int {
        return cache.getOrPut(DeviceKeys.cpuCoresKey) {
            try {
                // Only names of cpu followed by digits count, so cpu0 to cpu7 give 8 and cpufreq
                // is skipped. A null listing falls back to the runtime processor count.
                File("/sys/devices/system/cpu/").listFiles()?.count {
                    it.isCpuDirectory()
                } ?: Runtime.getRuntime().availableProcessors()
            } catch (e: Exception) { }
        } as Int
    }

    fun File.isCpuDirectory() = name.startsWith("cpu") && name.matches(Regex("cpu[0-9]+"))

    fun getAppVersionName(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName!!
        } catch (e: Exception) {
            "unknown"
        }
    }

    fun getDeviceTimeZone(): String {
        return try {
            val timeZone = TimeZone.getDefault()
            val offset = timeZone.rawOffset
            // rawOffset is in milliseconds and ignores daylight saving: 19800000 gives 5 and 30,
            // shown as +0530, and -12600000 gives -3 and -30, shown as -0330.
            val hours = offset / (1000 * 60 * 60)
            val minutes = (offset / (1000 * 60)) % 60
            String.format(Locale.US, "%+03d%02d", hours, Math.abs(minutes)).replace(":", "")
        } catch (e: Exception) {
            "+0800"
        }
    }

    fun getMemoryInfo(context: Context): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val totalMemoryMB = memoryInfo.totalMem / (1024 * 1024)
        return totalMemoryMB.toString()
    }

    fun getDeviceId(): String {
        val mmkv = MMKV.defaultMMKV()
        var deviceId = mmkv.getString(deviceIdKey, "")
        // An absent or empty stored id creates a new one, which is saved so later calls reuse it.
        if (deviceId.isNullOrEmpty()) {
            deviceId = generateGroupedUuid()
            mmkv.putString(deviceIdKey, deviceId)
        }
        return deviceId
    }

    fun generateGroupedUuid(): String {
        // The 32 hex characters split exactly into 8 groups of 4, for example characters 8 to 11
        // form the third group, which gives 39 characters with separators.
        val uuid = UUID.randomUUID().toString().replace("-", "")
        return StringBuilder().apply {
            repeat(groupCount) { i ->
                if (i > 0) append(separator)
                append(uuid.substring(i * groupLength, (i + 1) * groupLength))
            }
        }.toString()
    }

    // 缓存更新方法
    fun updateCache(key: String, value: Any) {
        cache[key] = value
    }

    // 缓存清理方法
    fun clearCache() {
        cache.clear()
    }
}
