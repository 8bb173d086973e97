/*
 * Stores download records through the library's default download index, but with the table name
 * passed through SQL string escaping.
 */
package com.bitmovin.player.core.download2

import android.database.DatabaseUtils
import com.bitmovin.android.exoplayer2.offline.DefaultDownloadIndex
import com.bitmovin.android.exoplayer2.database.DatabaseProvider

/**
 * [DefaultDownloadIndex] whose table name is escaped with [DatabaseUtils.sqlEscapeString].
 */
internal class DatabaseDownloadIndex constructor(
    databaseProvider: DatabaseProvider,
    tableName: String
) : DefaultDownloadIndex(databaseProvider, tableName) {

    init {
        // Runs after the superclass constructor, which still receives the unescaped name.
        this.tableName = DatabaseUtils.sqlEscapeString(tableName)
    }
}
