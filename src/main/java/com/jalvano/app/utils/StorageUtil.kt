/*
 * Reports free space on primary external storage and formats byte counts as 1024-based strings
 * with at most two decimals; getStorageSpace chains the two. formatSize and formatSizeDown share
 * one algorithm and differ only in the case of the unit.
 */
package com.jalvano.app.utils

import android.os.Environment
import android.os.StatFs
import java.text.DecimalFormat

object StorageUtil {

    /**
     * 获取可用的存储空间（以字节为单位）
     */
    fun getAvailableStorageSpaceInBytes(): Long {
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        // Free bytes are the blocks available to the app times the block size, both Long, so large
        // volumes do not overflow Int.
        return stat.availableBlocksLong * stat.blockSizeLong
    }

    /**
     * 将字节大小转换为友好的格式字符串
     */
    fun formatSize(sizeInBytes: Long): String {
        val df = DecimalFormat("#.##")
        val sizeInKb = 1024
        val sizeInMb = sizeInKb * sizeInKb
        // 1024 cubed is 1,073,741,824, which still fits in Int; each comparison widens it to Long.
        val sizeInGb = sizeInMb * sizeInKb
        return when {
            // 1,572,864 bytes is below the GB bound but at least 1 MB, so it prints "1.5 MB".
            // "#.##" drops trailing zeros, and the separator follows the default locale.
            sizeInBytes >= sizeInGb -> df.format(sizeInBytes.toDouble() / sizeInGb) + " GB"
            sizeInBytes >= sizeInMb -> df.format(sizeInBytes.toDouble() / sizeInMb) + " MB"
            sizeInBytes >= sizeInKb -> df.format(sizeInBytes.toDouble() / sizeInKb) + " KB"
            else -> "$sizeInBytes B"
        }
    }

    /**
     * 将字节大小转换为友好的格式字符串 (全小写)
     */
    fun formatSizeDown(sizeInBytes: Long): String {
        val df = DecimalFormat("#.##")
        val sizeInKb = 1024
        val sizeInMb = sizeInKb * sizeInKb
        val sizeInGb = sizeInMb * sizeInKb
        return when {
            sizeInBytes >= sizeInGb -> df.format(sizeInBytes.toDouble() / sizeInGb) + " gb"
            sizeInBytes >= sizeInMb -> df.format(sizeInBytes.toDouble() / sizeInMb) + " mb"
            sizeInBytes >= sizeInKb -> df.format(sizeInBytes.toDouble() / sizeInKb) + " kb"
            else -> "$sizeInBytes b"
        }
    }

    /**
     * 获取存储空间使用情况的友好格式字符串
     */
    fun getStorageSpace(): String =
        formatSize(getAvailableStorageSpaceInBytes())

}
