package com.jalvano.app.log

import android.util.Log
import com.jalvano.app.http.api.ViewDurationLogApi
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Sends the cached [data] itself. Failure resumes with false rather than throwing, so callers can
 * keep iterating the cache without exception handling.
 */
suspend fun sendRequestBlock(
    request: (ViewDurationLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit,
    viewDurationLogApi: ViewDurationLogApi,
    data: DurationLogReporter.DurationLogData
): Boolean =
    suspendCoroutine { continuation ->
        request(ViewDurationLogApi(data.seriesId, data.episodeId, data.episodeNumber, data.second, data.isComplete, data.carModel, data.cpu, data.memory, data.version, data.eventId), { response ->
            Log.d("DurationLogReporter", "重试成功，事件ID: ${data.eventId}")
            continuation.resume(true)
        }, { e ->
            Log.e("DurationLogReporter", "重试失败，事件ID: ${data.eventId}, 错误: ${e.message}")
            continuation.resume(false)
        })
    }
