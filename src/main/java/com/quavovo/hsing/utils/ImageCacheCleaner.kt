/*
 * Sweeps the secondary cache directory for files accepted by AcceptJpgOrCoverFilter. A file whose
 * base cache file still exists is copied into the cover directory and then deleted. Any other file
 * is deleted outright. Any exception, including a null directory listing, ends the pass silently.
 */
package com.quavovo.hsing.utils

import java.io.File

object ImageCacheCleaner : Runnable {

    public override fun run() {
        try {
            for (file in File(AppUrls.secondaryDir).listFiles(AcceptJpgOrCoverFilter.INSTANCE)!!) {
                // For "a.cover" the base is "a": copied as "a.jpg" only if "a" exists and "a.jpg"
                // does not; deleted after a successful copy.
                if (file.name.contains(".cover")) {
                    val originalCacheImgFile = File(AppUrls.secondaryDir, file.name!!.substring(0, file.name!!.indexOf(".cover")))
                    val converImgFile = File(AppUrls.secondaryDir, "${file.name!!.substring(0, file.name!!.indexOf(".cover"))}.jpg")
                    if (originalCacheImgFile.exists() && !converImgFile.exists()) {
                        if (StorageUtil.copyFile(file.path, File(StorageUtil.getConverDir(), "${file.name!!.substring(0, file.name!!.indexOf(".cover"))}.jpg").path)) {
                            file.delete()
                        }
                    } else {
                        file.delete()
                    }

                } else if (File(AppUrls.secondaryDir, file.name!!.substring(0, file.name!!.indexOf(".jpg"))).exists()) {
                    if (StorageUtil.copyFile(file.path, File(StorageUtil.getConverDir(), file.name).path)) {
                        file.delete()
                    }
                } else {
                    file.delete()
                }
            }
        } catch (exception: Exception) {

        }
    }
}
