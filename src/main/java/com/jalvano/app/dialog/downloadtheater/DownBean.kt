/*
 * Holds one download choice: a size passed to StorageUtil.formatSize and a row label.
 */
package com.jalvano.app.dialog.downloadtheater

data class DownBean(val size: Long, val text: String)
