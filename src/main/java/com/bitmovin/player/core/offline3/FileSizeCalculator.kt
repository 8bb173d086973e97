/*
 * Adds up the byte size of a file or a whole directory tree by recursion. A missing path counts as
 * 0, and each directory's own length is added as well.
 */
package com.bitmovin.player.core.offline3

import java.io.File

internal object FileSizeCalculator {
    fun computeSize(file: File): Long {
        return computeSizeRecursive(file)
    }

    private fun computeSizeRecursive(file: File): Long {
        if (!file.exists()) {
            return 0
        }

        if (!file.isDirectory) {
            return file.length()
        }

        var length: Long = file.length()

        // When a directory's listing cannot be read, listFiles gives null and that directory
        // contributes only its own length.
        file.listFiles()?.forEach { child ->
            length += computeSizeRecursive(child)
        }

        return length
    }
}
