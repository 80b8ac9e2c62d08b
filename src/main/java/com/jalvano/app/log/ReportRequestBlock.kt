/*
 * Sends one view-duration report with a time limit and routes the outcome. On success it notifies
 * the callback, then triggers a retry if the reporter still holds cached failures. On any failure,
 * including timeout, it notifies the callback and caches the full request parameters.
 */
package com.jalvano.app.log

import android.util.Log
import com.jalvano.app.http.api.ViewDurationLogApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until request invokes one of its callbacks, or the caller's timeout cancels it; exactly
 * one call is allowed, since a second resume throws IllegalStateException.
 */
private suspend fun awaitReport(
    function: (ViewDurationLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit,
    api: ViewDurationLogApi
): Any? =
    suspendCancellableCoroutine { continuation ->
        function(api, { result ->
            continuation.resume(result)
        }, { e ->
            continuation.resumeWithException(e)
        })
    }

/**
 * The id and playback fields are not sent here, since request already carries its payload; they
 * only rebuild a cache entry when sending fails.
 */
suspend fun reportRequestBlock(
    eventId: String,
    onReportCallback: DurationLogReporter.OnReportCallback?,
    durationLogReporter: DurationLogReporter,
    request: (ViewDurationLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit,
    seriesId: Int,
    episodeId: Int,
    episodeNo: Int,
    watchDuration: Int,
    watchStatus: Int,
    carLicense: String,
    appVersion: String,
    cpu: String,
    ram: String,
    viewDurationLogApi: ViewDurationLogApi
) {
    try {
        // The 10000 is milliseconds; on expiry the timeout exception is an Exception, so the catch
        // caches this request.
        val response =
            withTimeout(10000) { awaitReport(request, viewDurationLogApi) }
        Log.d("DurationLogReporter", "上报成功，事件ID: $eventId")
        onReportCallback?.onSuccess(response)

        // 上报成功后，检查是否有缓存的请求，如果有则开始重试
        val empty = durationLogReporter.mutex.withLock {
            // Only the emptiness check holds the mutex; it is released before startRetry runs.
            durationLogReporter.cachedRequests.isEmpty()
        }
        if (!empty) {
            Log.d("DurationLogReporter", "检测到缓存的失败请求，开始重试")
            durationLogReporter.startRetry(request)
        }
    } catch (e: Exception) {
        Log.e("DurationLogReporter", "上报失败，事件ID: $eventId, 错误: ${e.message}")
        onReportCallback?.onError(e)
        // 缓存失败的请求，保存完整的请求参数
        durationLogReporter.cacheRequest(
            seriesId,
            episodeId,
            episodeNo,
            watchDuration,
            watchStatus,
            carLicense,
            appVersion,
            cpu,
            ram,
            eventId
        )
    }
}
