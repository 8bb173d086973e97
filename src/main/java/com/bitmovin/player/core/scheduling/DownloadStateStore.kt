package com.bitmovin.player.core.scheduling

import com.bitmovin.player.core.download.CounterStateFile
import com.bitmovin.player.core.download.DownloadState
import com.bitmovin.player.core.download.DownloadStateFile
import java.io.File

/**
 * The persisted state of a download manager: whether it is suspended, and how many tasks (and of
 * which total weight) completed, each backed by its own state file.
 */
internal class DownloadStateStore(
    downloadStatusFile: File,
    completedTaskCountFile: File,
    completedTaskWeightFile: File,
) {
    private val stateFile = DownloadStateFile(downloadStatusFile)
    private val countFile = CounterStateFile(completedTaskCountFile)
    private val weightFile = CounterStateFile(completedTaskWeightFile)

    val state: DownloadState
        get() = stateFile.readState()
    val completedTaskCount: Int
        get() = countFile.readCount()
    val completedTaskWeight: Int
        get() = weightFile.readCount()

    fun updateState(state: DownloadState) = stateFile.writeState(state)

    /** Counts one more completed task of the given weight. */
    fun updateState(completedTaskWeight: Int) {
        countFile.writeCount(completedTaskCount + 1)
        weightFile.writeCount(this.completedTaskWeight + completedTaskWeight)
    }

    /** Forgets the stored suspended or resumable state. */
    fun clear() {
        stateFile.delete()
    }

    /** Forgets the completed tasks. */
    fun reset() {
        countFile.writeCount(0)
        weightFile.writeCount(0)
    }
}
