package com.bitmovin.player.core.license

import android.util.AtomicFile
import java.io.File

/**
 * The offline DRM licence (key set id) of a content, kept in one file.
 */
internal class LicenseStore(directory: File) {
    private val file = AtomicFile(File(directory, "license"))

    fun getLicense(): ByteArray? = if (file.baseFile.exists()) file.readFully() else null

    fun setLicense(license: ByteArray) {
        file.baseFile.parentFile?.mkdirs()
        val stream = file.startWrite()
        stream.write(license)
        file.finishWrite(stream)
    }

    fun clear() = file.delete()
}

internal object LicenseStoreFactory {
    fun create(directory: File): LicenseStore = LicenseStore(directory)
}
