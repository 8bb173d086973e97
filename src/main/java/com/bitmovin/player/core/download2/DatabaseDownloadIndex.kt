package com.bitmovin.player.core.download2

import android.database.DatabaseUtils
import com.bitmovin.android.exoplayer2.offline.DefaultDownloadIndex
import f3.a_2

/**
 * [DefaultDownloadIndex] whose table name is escaped with [DatabaseUtils.sqlEscapeString].
 */
internal class DatabaseDownloadIndex constructor(
    databaseProvider: a_2,
    tableName: String
) : DefaultDownloadIndex(databaseProvider, tableName) {

    init {
        // sqlEscapeString wraps the name in single quotes and doubles any quotes inside it.
        this.tableName = DatabaseUtils.sqlEscapeString(tableName)
    }
}
