/*
 * Declares the Room operations on the Video table. The methods write whole rows and look rows up
 * by series, episode, download URL or download state. None is a suspend function, so each call
 * blocks the calling thread.
 */
package com.jalvano.app.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * 视频下载数据库表操作方法集合
 */
@Dao
interface VideoDao {

    @Insert
    fun insertVideo(vararg video: Video)

    /**
     * Delete and update find the row by its primary key uid, so the passed object must carry the
     * uid of a stored row.
     */
    @Delete
    fun delete(video: Video)

    @Update
    fun updateVideo(vararg video: Video)

    /**
     * The lookups use LIKE with no wildcards, so an ASCII match ignores case, and a % or _ in the
     * argument still acts as a wildcard.
     */
    @Query("SELECT * FROM Video")
    fun getAll(): List<Video>?

    @Query("SELECT * FROM Video WHERE series_id LIKE :seriesId")
    fun findBySeriesId(seriesId: String): List<Video>?

    @Query("SELECT * FROM Video WHERE episode_id LIKE :episodeId")
    fun findByEpisodeId(episodeId: String): Video?

    @Query("SELECT * FROM Video WHERE download_url LIKE :downloadUrl")
    fun findByDownloadUrl(downloadUrl: String): Video?

    @Query("SELECT * FROM Video WHERE download_state LIKE :downloadState")
    fun loadAllByDownloadState(downloadState: Int): List<Video>?

    @Query("SELECT * FROM Video WHERE download_state LIKE :downloadState")
    fun findByDownloadState(downloadState: Int): Video?
}
