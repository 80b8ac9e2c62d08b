/*
 * A Glide model loader that fetches each GlideUrl as an InputStream through an OkHttp
 * Call.Factory. GlideConfig registers Factory, and each build call creates a loader sharing the
 * same Call.Factory.
 */
package com.jalvano.app.http.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import java.io.InputStream

import okhttp3.Call

class OkHttpLoader private constructor(private val factory: Call.Factory) :
    ModelLoader<GlideUrl, InputStream> {

    override fun buildLoadData(
        model: GlideUrl,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The GlideUrl serves as the cache key, and OkHttpFetcher performs the request with the
        // shared factory.
        return ModelLoader.LoadData(model, OkHttpFetcher(factory, model))
    }

    /**
     * Claims every GlideUrl, so none falls through to another loader.
     */
    override fun handles(url: GlideUrl): Boolean {
        return true
    }

    class Factory(private val factory: Call.Factory) : ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Factory holds nothing of its own to release.
         */
        override fun teardown() {
            // Do nothing.
        }

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            return OkHttpLoader(factory)
        }

    }
}
