package com.garrilix.common.utils

import android.content.Context
import java.io.File
import java.util.Locale

/** The app's cache folders (internal and external): their size in MB, and emptying them. */
object CacheUtils {

    private fun folders(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    fun getCacheSize(context: Context): String {
        val bytes = folders(context).sumOf { dir -> dir.walk().filter(File::isFile).sumOf(File::length) }
        return String.format(Locale.US, "%.2f", bytes / 1024.0 / 1024.0)
    }

    fun clearCache(context: Context) {
        folders(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }
}
