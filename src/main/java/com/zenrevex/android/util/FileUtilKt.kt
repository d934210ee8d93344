/*
 * Derives upload names from a SHA-1 hash of a file's contents and marks directories with a
 * .nomedia file. key adds the "uploader/" prefix to remoteName, and remoteName calls checksum,
 * falling back to the plain file name when hashing fails.
 */
@file:JvmName("FileUtilKt")

package com.zenrevex.android.util

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Formatter

fun File.key(): String {
    return "uploader/${remoteName()}"
}

fun File.remoteName(): String {
    // For example, "photo.jpg" becomes 40 hex digits plus ".jpg", or stays "photo.jpg" if checksum
    // returns null.
    return "${checksum() ?: nameWithoutExtension}.${extension}"
}

fun File.hideDirectory() {
    // Nothing happens for a path that does not exist. A failure to create the marker is printed
    // and otherwise ignored.
    if (!exists()) return

    val f = File(path + File.separator + ".nomedia")

    if (!f.exists()) {
        try {
            f.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

fun File.checksum(): String? {
    var messageDigest: MessageDigest? = null
    val stringBuilder = Formatter()
    var fis: BufferedInputStream? = null
    try {
        messageDigest = MessageDigest.getInstance("SHA-1")
        fis = BufferedInputStream(FileInputStream(absolutePath))
        val bytesBuffer = ByteArray(1024)
        // The file is read in 1024-byte chunks until read returns -1.
        var bytesRead = fis.read(bytesBuffer)
        while (bytesRead != -1) {
            messageDigest.update(bytesBuffer, 0, bytesRead)
            bytesRead = fis.read(bytesBuffer)
        }
        for (b in messageDigest.digest()) {
            // Each byte becomes two lowercase hex digits, so the 20-byte digest yields 40
            // characters.
            stringBuilder.format("%02x", b)
        }
        return stringBuilder.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        // This runs on both the return and the error paths. After an error the function falls
        // through to return null.
        fis?.close()
        stringBuilder.close()
    }
    return null
}
