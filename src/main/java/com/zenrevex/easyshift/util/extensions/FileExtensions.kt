/*
 * Builds files under the app's internal files directory and reads a file's extension.
 */
package com.zenrevex.easyshift.util.extensions

import android.content.Context

import com.zenrevex.easyshift.EasyShiftApplication

import java.io.File

fun createLocalFile(path: String): File? {
    var file: File? = null
    val context: Context = EasyShiftApplication.application.applicationContext

    if (context.filesDir != null) {
        val rootDir = context.filesDir.absoluteFile.toString()
        // The path is appended with no separator, so "/a.txt" gives "<filesDir>/a.txt". The result
        // is null when filesDir is null.
        file = File("${rootDir}$path")
    }

    return file
}

fun File.extension(): String {

    val string = this.path
    // Uses the last dot, so "photo.tar.gz" gives "gz" and a path with no dot gives "".
    val lastIndex = string.lastIndexOf('.')
    return if (lastIndex == -1) {
        ""
    } else {
        string.substring(lastIndex + 1)
    }
}
