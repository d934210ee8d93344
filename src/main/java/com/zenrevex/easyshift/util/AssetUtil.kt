@file:JvmName("AssetUtil")

package com.zenrevex.easyshift.util

import android.content.res.AssetManager
import java.io.File
import java.io.IOException

/** Copies the asset [name] to [target]; false when the asset can't be read or the file written. */
fun copyAsset(assetManager: AssetManager, name: String, target: File): Boolean = try {
    assetManager.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
    true
} catch (e: IOException) {
    false
}
