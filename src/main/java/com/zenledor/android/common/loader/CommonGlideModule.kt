package com.zenledor.android.common.loader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.zenledor.android.common.net.RequestManager
import java.io.InputStream

/**
 * The app's Glide setup (Glide generates GlideApp from it): images are fetched through the
 * app's OkHttpClient.
 */
@GlideModule
class CommonGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(RequestManager.okHttpClient))
    }
}
