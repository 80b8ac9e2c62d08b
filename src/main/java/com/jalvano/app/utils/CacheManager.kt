/*
 * Deletes cached data from the app's internal storage. clearAppCache removes the whole cache
 * directory, clearM3u8Cache removes only its m3u8 folder, and clearWebViewCache deletes two named
 * databases and then the cache directory as well. clearAllCache runs the app and WebView steps on
 * an IO coroutine. Each of the single steps catches its own exceptions and only prints the stack
 * trace.
 */
package com.jalvano.app.utils

import android.content.Context
import android.widget.Toast
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CacheManager {
    // 清除应用缓存
    fun clearAppCache(context: Context) {
        try {
            context.cacheDir.deleteRecursively()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 清除视频缓存
    fun clearM3u8Cache(context: Context) {
        try {
            val m3u8Dir = File(context.cacheDir, "m3u8")
            if (m3u8Dir.exists()) {
                m3u8Dir.deleteRecursively()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 清除 WebView 缓存
    fun clearWebViewCache(context: Context) {
        try {
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
            context.cacheDir.deleteRecursively()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 清除所有缓存并显示提示
    fun clearAllCache(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                clearAppCache(context)
                clearWebViewCache(context)
                
                // Toast has to be shown on the main thread, so the coroutine switches back from
                // the IO dispatcher before showing it.
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "已清除缓存", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "缓存清除失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
