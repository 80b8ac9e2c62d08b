/*
 * Configures Glide for the whole app. Images are cached on disk in a glide folder under the app
 * cache directory. The memory cache and bitmap pool are each a fifth larger than Glide's computed
 * defaults. Network images are loaded through the OkHttp client held by EasyConfig, so that client
 * must be set before Glide first initialises.
 */
package com.jalvano.app.http.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.hjq.http.EasyConfig

import java.io.File
import java.io.InputStream

/**
 *    Glide 全局配置：磁盘缓存、内存缓存与网络加载
 */
@GlideModule
class GlideConfig : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val cacheFilePath = context.cacheDir
        val glideCacheFile = File(cacheFilePath, "glide")
        // 若同名文件占用了缓存目录的路径，先删除再创建目录
        if (glideCacheFile.exists() && glideCacheFile.isFile) {
            glideCacheFile.delete()
        }
        if (!glideCacheFile.exists()) {
            glideCacheFile.mkdirs()
        }
        // Glide calls this factory to build its disk cache, capped at IMAGE_DISK_CACHE_MAX_SIZE
        // bytes inside the folder prepared above.
        builder.setDiskCache {
            DiskLruCacheWrapper.create(
                glideCacheFile,
                IMAGE_DISK_CACHE_MAX_SIZE.toLong()
            )
        }
        val memorySizeCalculator = MemorySizeCalculator.Builder(context).build()
        val defaultMemoryCacheSize = memorySizeCalculator.memoryCacheSize
        val defaultBitmapPoolSize = memorySizeCalculator.bitmapPoolSize
        // Example: a default of 40,000,000 bytes becomes 48,000,000. toLong drops any fractional
        // part of the Double product.
        val customMemoryCacheSize = (defaultMemoryCacheSize * 1.2).toLong()
        val customBitmapPoolSize = (defaultBitmapPoolSize * 1.2).toLong()
        builder.setMemoryCache(LruResourceCache(customMemoryCacheSize))
        builder.setBitmapPool(LruBitmapPool(customBitmapPoolSize))
        // Empty options leave Glide's own per-request defaults unchanged.
        val requestOptions = RequestOptions()
        builder.setDefaultRequestOptions(requestOptions)

    }


    companion object {
        //缓存最大值，单位字节
        private const val IMAGE_DISK_CACHE_MAX_SIZE = 500 * 1024 * 1024
    }

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        // client!! throws a NullPointerException if EasyConfig has no client yet.
        val client = EasyConfig.getInstance().client
        // replace removes Glide's built-in GlideUrl-to-InputStream loaders, so every such load
        // goes through OkHttpLoader.
        registry.replace(
            GlideUrl::class.java, InputStream::class.java, OkHttpLoader.Factory(
                client!!
            )
        )
    }

    /**
     * Returning false stops Glide from scanning the manifest for extra modules.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }


}
