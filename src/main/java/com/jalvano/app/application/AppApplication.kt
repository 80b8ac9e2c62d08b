/*
 * Sets up process-wide services once when the app starts. onCreate publishes the instance before
 * initApp runs, because initApp and the request interceptor read it. initApp configures storage,
 * crash reporting, refresh-layout defaults, toasts, downloads, activity tracking and the HTTP
 * client. The HTTP client is given an interceptor that stamps device and user headers on every
 * request. The class also keeps one app-wide AppViewModel and forwards memory pressure to Glide.
 */
package com.jalvano.app.application

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.arialyy.aria.core.Aria
import com.bumptech.glide.Glide
import com.hjq.gson.factory.GsonFactory
import com.hjq.http.EasyConfig
import com.hjq.http.config.IRequestInterceptor
import com.hjq.http.model.HttpHeaders
import com.hjq.http.model.HttpParams
import com.hjq.http.request.HttpRequest
import com.hjq.toast.Toaster
import com.jalvano.app.common.MainConst
import com.jalvano.app.download.DownLoadManager
import com.jalvano.app.download.DownloadEventBus
import com.jalvano.app.http.model.RequestHandler
import com.jalvano.app.http.model.RequestServer
import com.jalvano.app.utils.DeviceUtil
import com.jalvano.app.utils.UserInfoUtils
import com.orhanobut.logger.Logger
import com.scwang.smart.refresh.footer.BallPulseFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 *    Application
 */
class AppApplication constructor(mDownloadEvent: DownloadEventBus? = null) : Application(),
    DownLoadManager {

    companion object {
        /**
         * Lateinit, so reading it before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppApplication
        var netWorkError = false
    }

    /**
     * The system creates the application through the no-argument constructor Kotlin generates for
     * the all-default parameter, so this starts null.
     */
    override var mDownloadEvent: DownloadEventBus? = mDownloadEvent

    /**
     * The ViewModelStore is created here and not kept, so the lazily cached AppViewModel is the
     * only handle and every caller shares that one instance for the life of the process.
     */
    val appViewModel: AppViewModel by lazy {
        ViewModelProvider(
            ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(
                this@AppApplication
            )
        ).get(AppViewModel::class.java)
    }

    override fun attachBaseContext(base: Context) {
        // This runs before super and before onCreate, so MMKV storage is usable from the earliest
        // callbacks. initApp initializes it again with the application itself.
        MMKV.initialize(base)
        super.attachBaseContext(base)
    }

    private fun initApp() {
        MMKV.initialize(instance)
        // 初始化Bugly
        CrashReport.initCrashReport(applicationContext, MainConst.BUGLY_APP_ID, false)
        // 设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            //全局初始化
            BallPulseFooter(context)
        }
        //布局的样式
        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            //全局初始化
            layout.setEnableHeaderTranslationContent(true)
                .setEnableFooterTranslationContent(true)
                .setEnableFooterFollowWhenNoMoreData(true)
                .setEnableLoadMoreWhenContentNotFull(false)
                .setEnableOverScrollDrag(false)
        }
        // 吐司框架
        Toaster.init(this)
        // 注册 Aria 下载
        Aria.download(instance).register()
        // Activity 管理器
        ActivityManager.getInstance().init(this)
        // 网络请求框架
        EasyConfig.with(
            OkHttpClient.Builder()
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .build()
        )
            .setLogEnabled(false)
            .setServer(RequestServer())
            .setHandler(RequestHandler(this))
            .setInterceptor(object : IRequestInterceptor {
                // Runs for each request before it is sent. The token and device values are read on
                // every call, so a login or language change affects the next request without
                // reconfiguring.
                override fun interceptArguments(
                    httpRequest: HttpRequest<*>,
                    params: HttpParams,
                    headers: HttpHeaders
                ) {
                    headers.put("XX-Token", UserInfoUtils.token)
                    headers.put("XX-Device-Type", "android")
                    headers.put("XX-Device", DeviceUtil.getDeviceModel())
                    headers.put("XX-Device-Id", DeviceUtil.getDeviceId())
                    headers.put("XX-Device-Lang", DeviceUtil.getSystemLanguage())
                    headers.put("XX-Lang", DeviceUtil.getSystemLanguage())
                    headers.put("XX-Time-Zone", DeviceUtil.getDeviceTimeZone())
                    headers.put("XX-Channel", "gw")
                    headers.put(
                        "XX-Version",
                        DeviceUtil.getAppVersionName(instance),
                    )
                    //把当前的传参修复成数组
                    val paramMap = params.params
                    // A list under "file" is moved to "file[]" so it is sent as an array, for
                    // example {file: [a.jpg, b.jpg]} becomes {file[]: [a.jpg, b.jpg]}. A single
                    // non-list value stays under "file".
                    if (paramMap.containsKey("file")) {
                        val fileValue = paramMap["file"]
                        if (fileValue is MutableList<*>) {
                            paramMap.remove("file")
                            paramMap["file[]"] = fileValue
                        }
                    }
                }
            })
            .into()

        // 打印类型解析异常日志
        GsonFactory.setJsonCallback { typeToken, fieldName, jsonToken ->
            Logger.e("类型解析异常：$typeToken#$fieldName，后台返回的类型为：$jsonToken")
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        // This must precede initApp, which uses instance for MMKV, Aria registration and the
        // version header.
        instance = this
        initApp()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // This lets Glide release its memory cache when the system reports low memory.
        // onTrimMemory below forwards each trim level the same way.
        Glide.get(this).onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Glide.get(this).onTrimMemory(level)
    }

}
