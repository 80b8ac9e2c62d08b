/*
 * Supports M3U8 video downloads through the Aria library. It builds the download option, whose
 * converters turn relative variant and segment URLs into absolute ones. getM3u8IndexFilePath
 * creates the baseDir/seriesId/episodeId folders and returns the index path. The inspection
 * helpers take such an index path and work only on the sibling files in its directory. No state is
 * kept between calls.
 */
package com.jalvano.app.utils

import android.util.Log
import com.arialyy.aria.core.download.m3u8.M3U8VodOption
import java.io.File
import java.net.URI
import java.net.URL

/**
 * M3U8 视频下载工具类
 * 提供 M3U8 文件处理、URL 解析、目录管理等功能
 */
object M3u8Utils {

    /**
     * m3u8文件名
     */
    const val M3U8_INDEX_FILENAME = "index.m3u8"

    /**
     * 日志标识
     */
    const val TAG = "M3u8Utils"

    /**
     * 解析带宽URL
     * 将相对路径转换为完整绝对URL，解析失败时返回原值
     */
    fun resolveBandWidthUrl(url: String?, bandWidthUrl: String?): String {
        if (bandWidthUrl.isNullOrEmpty()) return ""
        if (!bandWidthUrl.startsWith("http", ignoreCase = true) && !url.isNullOrEmpty()) {
            return runCatching {
                URL(URL(url), bandWidthUrl).toString()
            }.getOrNull() ?: bandWidthUrl
        }
        return bandWidthUrl
    }

    /**
     * 清理M3U8文件的临时文件
     * 删除 .tmp 结尾的临时文件
     */
    fun cleanM3u8TempFiles(m3u8FilePath: String): Boolean {
        val file = File(m3u8FilePath)
        // A missing index file returns false before anything is deleted. Results of delete are not
        // checked, so true only means the scan finished.
        if (file.exists().not()) return false
        val parent = file.parentFile ?: return false
        return try {
            parent.listFiles()?.forEach { f ->
                if (f.isFile && f.name.endsWith(".tmp")) {
                    f.delete()
                }
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to clean M3U8 temp files", e)
            false
        }
    }

    /**
     * 创建m3u8视频的下载目录
     * 目录结构: baseDir/seriesId/episodeId/
     */
    fun createM3u8Folder(baseDir: String, seriesId: String, episodeId: String): File {
        // mkdir creates a single level, so the series folder must be made before the episode
        // folder, and baseDir itself is expected to exist.
        var m3u8Folder = File(baseDir, seriesId)
        if (!m3u8Folder.exists()) m3u8Folder.mkdir()
        m3u8Folder = File(m3u8Folder, episodeId)
        if (!m3u8Folder.exists()) m3u8Folder.mkdir()
        return m3u8Folder
    }

    /**
     * 创建M3U8VodOption配置选项
     * 配置 Aria 下载 M3U8 视频的参数
     */
    fun createM3u8Option(cacheDir: String): M3U8VodOption {
        val m3u8Option = M3U8VodOption()
        // Segments are kept with a local index.m3u8, the playlist the completeness check and
        // offline play read.
        m3u8Option.merge(false)
        m3u8Option.generateIndexFile()
        // Aria's default conversion is switched off, so the two converters below handle relative
        // URLs.
        m3u8Option.setUseDefConvert(false)
        m3u8Option.setMaxTsQueueNum(4)
        m3u8Option.setBandWidthUrlConverter { url, bandWidthUrl ->
            resolveBandWidthUrl(url, bandWidthUrl)
        }
        m3u8Option.setVodTsUrlConvert { url, tsUrls ->
            resolveTsUrls(url, tsUrls)
        }
        return m3u8Option
    }

    /**
     * 解析URL
     * 将相对路径转换为完整绝对URL，空白或解析失败时返回 null
     */
    @Suppress("TooGenericExceptionCaught")
    fun resolveUrl(baseUrl: String?, rawUrl: String): String? {
        // Blank entries become null, and resolveTsUrls drops them. Absolute http or https links
        // pass through unchanged, as does every entry when no base is given.
        if (rawUrl.isBlank()) return null
        if (Regex("^https?://", RegexOption.IGNORE_CASE).containsMatchIn(rawUrl)) return rawUrl
        if (baseUrl.isNullOrEmpty()) return rawUrl
        return runCatching {
            URI(baseUrl).resolve(rawUrl).toString()
        }.getOrNull()
    }

    /**
     * 解析TS URLs列表
     * 将相对路径转换为完整绝对URL
     */
    fun resolveTsUrls(baseUrl: String?, tsUrls: List<String>?): List<String> {
        if (tsUrls.isNullOrEmpty()) return ArrayList()
        // Entries that resolve to null are left out, so the result can be shorter than the input.
        return tsUrls.mapNotNull { resolveUrl(baseUrl, it) }.toMutableList()
    }

    /**
     * 获取M3U8文件所在目录的TS文件总大小
     * 统计所有 .ts 结尾的文件大小
     */
    fun getM3u8FileSize(m3u8FilePath: String): Long {
        val file = File(m3u8FilePath)
        if (file.exists().not()) return 0
        val parent = file.parentFile ?: return 0
        var size = 0L
        // Only .ts files directly in the index's folder are summed; a null listing leaves the size
        // at 0.
        parent.listFiles()?.forEach { tsFile ->
            if (tsFile.isFile && tsFile.name.endsWith(".ts")) {
                size += tsFile.length()
            }
        }
        return size
    }

    /**
     * 获取M3U8索引文件路径
     * 返回: m3u8Folder/index.m3u8
     */
    fun getM3u8IndexFilePath(m3u8Folder: File): String {
        return m3u8Folder.path + "/" + M3U8_INDEX_FILENAME
    }

    /**
     * 获取M3U8索引文件路径（便捷方法）
     * 自动创建目录并返回路径
     */
    fun getM3u8IndexFilePath(baseDir: String, seriesId: String, episodeId: String): String {
        return getM3u8IndexFilePath(createM3u8Folder(baseDir, seriesId, episodeId))
    }

    /**
     * 获取M3U8目录中的所有TS文件
     * 返回 .ts 结尾的文件列表
     */
    fun getM3u8TsFiles(m3u8FilePath: String): List<File> {
        val file = File(m3u8FilePath)
        if (file.exists().not()) return emptyList()
        val parent = file.parentFile ?: return emptyList()
        val tsFiles = mutableListOf<File>()
        parent.listFiles()?.forEach { f ->
            if (f.isFile && f.name.endsWith(".ts")) {
                tsFiles.add(f)
            }
        }
        return tsFiles
    }

    /**
     * 判断文件路径是否为M3U8文件
     */
    fun isM3u8File(filePath: String): Boolean {
        return filePath.endsWith(".m3u8")
    }

    /**
     * 判断URL是否为M3U8链接
     */
    fun isM3u8Url(url: String): Boolean {
        // The contains check covers the endsWith check, so "m3u8" anywhere in the URL, even in a
        // query, counts.
        return url.endsWith(".m3u8") || url.contains("m3u8")
    }

    /**
     * 验证M3U8文件是否有效
     * 检查必要标签 #EXTM3U 之后是否出现 #EXTINF:
     */
    @Suppress("TooGenericExceptionCaught")
    fun isM3u8Valid(filePath: String): Boolean {
        return try {
            var hasHeader = false
            // useLines closes the reader once any stops. True needs an #EXTINF: line after an
            // #EXTM3U line, and an #EXTINF: before the header does not count. A missing file or
            // read error yields false.
            File(filePath).useLines { lines ->
                // 遍历行，一旦满足条件就停止（避免读取整个文件）
                lines.any { line ->
                    when {
                        line.startsWith("#EXTM3U") -> {
                            hasHeader = true // 记录已出现m3u8头标签，继续找下去
                            false
                        }
                        line.startsWith("#EXTINF:") -> hasHeader // 头标签之后出现关键标签才满足条件
                        else -> false                            // 其他行，继续找下去
                    }
                }
            }
        } catch (e: Exception) {
            false // 读取失败视为文件无效
        }
    }
}
