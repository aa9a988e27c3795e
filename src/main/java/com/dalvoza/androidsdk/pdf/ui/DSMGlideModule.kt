/*
 * Configures the app-wide Glide instance: it raises the bitmap pool budget to four screens, then
 * gives Glide an LRU memory cache sized by the resulting calculator.
 */
package com.dalvoza.androidsdk.pdf.ui

import android.content.Context
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.module.AppGlideModule

class DSMGlideModule: AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val memoryConfig = MemorySizeCalculator.Builder(context)
        memoryConfig.setBitmapPoolScreens(4.0f)
        val memorySizeCalculator = memoryConfig.build()
        // Only the memory cache size is taken from this calculator; the builder's bitmap pool is
        // not set here.
        builder.setMemoryCache(LruResourceCache(
            memorySizeCalculator.memoryCacheSize.toLong()
        ))
    }
}
