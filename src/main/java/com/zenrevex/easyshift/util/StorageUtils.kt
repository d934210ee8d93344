/*
 * Deletes files under app storage directories and reports whether anything was removed. Each
 * public clear method picks one directory, from the application context or from createLocalFile,
 * and passes it to the recursive purgeDirectory. It returns true only if at least one file was
 * deleted.
 */
package com.zenrevex.easyshift.util

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.preferences.DefaultPreferences
import com.zenrevex.easyshift.util.extensions.createLocalFile

import timber.log.Timber

import java.io.File

object StorageUtils
{
    // Returns the number of regular files deleted beneath directory, recursing into subdirectories
    // while keeping the directories themselves. Null, unlistable or non-directory input yields 0.
    // A failure on one entry is logged and does not stop the loop.
    private fun purgeDirectory(directory: File?): Int
    {
        if (directory != null)
        {
            val files: Array<File>? = directory.listFiles()
            if (files != null)
            {
                if( directory.isDirectory ) {
                    Timber.d("Purging '${directory.absolutePath}")
                    var count = 0
                    for (file: File in files) {
                        try {
                            if (file.isDirectory)
                                count += purgeDirectory(directory = file)
                            else if (file.isFile) {
                                Timber.d("\tRemoving '${file.absolutePath}")
                                if (file.delete())
                                    count++
                            }
                        } catch (ex: Exception) {
                            Timber.e(ex, "Failed removing files in '${directory.absolutePath}'!")
                        }
                    }
                    return count
                }
            }
        }
        return 0
    }

    fun clearDataDirectory(): Boolean
    {
        return purgeDirectory((createLocalFile("/../"))) > 0
    }

    fun clearExternalCache(): Boolean
    {
        return purgeDirectory(EasyShiftApplication.application.applicationContext.externalCacheDir) > 0
    }

    fun clearInternalCache(): Boolean
    {
        return purgeDirectory(EasyShiftApplication.application.applicationContext.cacheDir) > 0
    }

    fun clearSharedPreferences(): Boolean
    {
        // The preferences are cleared through DefaultPreferences before their backing files are
        // deleted.
        DefaultPreferences().clear()
        return purgeDirectory((createLocalFile("/../shared_prefs"))) > 0
    }
}
