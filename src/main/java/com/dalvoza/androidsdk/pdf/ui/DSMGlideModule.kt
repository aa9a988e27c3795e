package com.dalvoza.androidsdk.pdf.ui

import android.content.Context
import app.cache.MemoryConfig
import app.cache.MemorySizeCalculator
import app.cache.ResourceLruCache
import com.bumptech.glide.GlideBuilder
import glide.modules.GlideAppModule

class DSMGlideModule: GlideAppModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val memoryConfig = MemoryConfig(context)
        memoryConfig.heapMultiplier = 4.0f
        val memorySizeCalculator = MemorySizeCalculator(
            memoryConfig
        )
        builder.f = ResourceLruCache(
            memorySizeCalculator.b
        )
    }
}
