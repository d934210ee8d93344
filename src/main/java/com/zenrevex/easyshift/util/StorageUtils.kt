package com.zenrevex.easyshift.util

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.preferences.DefaultPreferences
import com.zenrevex.easyshift.util.extensions.createLocalFile

import i.a.a

import java.io.File

object StorageUtils
{
    private fun purgeDirectory(directory: File?): Int
    {
        if (directory != null)
        {
            val files: Array<File>? = directory.listFiles()
            if (files != null)
            {
                if( directory.isDirectory ) {
                    a.a("Purging '${directory.absolutePath}")
                    var count = 0
                    for (file: File in files) {
                        try {
                            if (file.isDirectory)
                                count += purgeDirectory(directory = file)
                            else if (file.isFile) {
                                a.a("\tRemoving '${file.absolutePath}")
                                if (file.delete())
                                    count++
                            }
                        } catch (ex: Exception) {
                            a.e(ex, "Failed removing files in '${directory.absolutePath}'!")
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
        return purgeDirectory(("/../".createLocalFile())) > 0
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
        DefaultPreferences().clear()
        return purgeDirectory(("/../shared_prefs".createLocalFile())) > 0
    }
}
