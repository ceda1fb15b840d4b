package com.app.core.cache

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * Size and clearing of the app's caches (cacheDir and externalCacheDir).
 */
object CacheManager {

    fun getCacheSize(context: Context): String {
        val size = sizeOf(context.cacheDir) + sizeOf(context.externalCacheDir)
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format(Locale.US, "%.1fK", size / 1024.0)
            size < 1024 * 1024 * 1024 -> String.format(Locale.US, "%.1fM", size / 1024.0 / 1024)
            else -> String.format(Locale.US, "%.1fG", size / 1024.0 / 1024 / 1024)
        }
    }

    fun clearCache(context: Context) {
        context.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun sizeOf(dir: File?): Long = dir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}
