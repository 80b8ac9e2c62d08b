package com.jalvano.app.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 视频下载记录本地数据库记录信息
 */
@Entity(tableName = "Video")
data class Video(
    @ColumnInfo(name = "series_id") val seriesId: String,
    @ColumnInfo(name = "series_name") val seriesName: String,
    @ColumnInfo(name = "episode_id") val episodeId: String,
    @ColumnInfo(name = "cover_text") val coverText: String = "",
    @ColumnInfo(name = "download_state") var downloadState: Int = 0,
    @ColumnInfo(name = "download_url") val downloadUrl: String,
    @ColumnInfo(name = "file_path") var filePath: String? = null,
    @ColumnInfo(name = "file_dir") var fileDir: String? = null,
    @ColumnInfo(name = "file_size") var fileSize: Long = 0,
    @ColumnInfo(name = "download_speed") val downloadSpeed: String = "0",
    @ColumnInfo(name = "download_id") var downloadId: Long = 0,
    @PrimaryKey(autoGenerate = true) val uid: Int? = null
)
