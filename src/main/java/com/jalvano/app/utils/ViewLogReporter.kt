/*
 * Sends view-log reports through a post function supplied by the caller and keeps the reports that
 * were not sent in a queue for retry. A call within 3 seconds of the last send is not sent; it is
 * queued with any failed or timed-out report. The queue is held in memory, guarded by a mutex, and
 * saved to MMKV as JSON after each change. It is loaded back in the background when the reporter
 * is built, and adding to the queue waits for that load to finish. A successful report starts one
 * retry round at a time, and onDestroy cancels all background work.
 */
package com.jalvano.app.utils

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.reflect.TypeToken
import com.jalvano.app.http.api.ViewLogApi
import com.tencent.mmkv.MMKV
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 日志上报工具类，支持协程封装、MMKV持久化缓存、失败重试、Lifecycle自动管理
 *
 * 说明：
 * 1. 用于统一管理日志上报请求的发送、失败缓存、持久化存储以及自动重试逻辑。
 * 2. 支持协程异步请求，并通过节流机制避免高频调用后端接口。
 * 3. 失败请求自动写入 MMKV 持久化存储，应用重启后重新加载。
 * 4. 在生命周期 ON_DESTROY 时取消所有协程。
 *
 * @param lifecycle 可选的 Lifecycle，用于在销毁时自动取消协程。
 */
class ViewLogReporter(
    private val lifecycle: Lifecycle? = null // 可为空
) : LifecycleObserver {

    /**
     * 上报回调接口，用于返回成功或失败情况。
     */
    interface OnReportCallback {
        /**
         * 上报成功回调
         * @param result 上报成功后返回的数据
         */
        fun onSuccess(result: Any?)

        /**
         * 上报失败回调
         * @param exception 失败异常，包含错误信息
         */
        fun onError(exception: Exception)
    }

    companion object {
        private const val TAG = "ViewLogReporter"          // 日志TAG
        private const val FAILED_REQUESTS_KEY = "failed_view_log_requests"  // MMKV存储key
        /**
         * With 20 entries queued, adding a 21st first drops index 0, so the size stays at 20.
         */
        private const val MAX_CACHE_SIZE = 20              // 最大缓存数量，超出后队列已满时移除最旧数据
        /**
         * 3 days is 3 × 86,400,000 = 259,200,000 ms.
         */
        private const val MAX_AGE_MS = 3 * 24 * 60 * 60 * 1000L // 缓存有效期3天（毫秒）
        /**
         * For example, a call at t=2000 after a send at t=0 is queued, but a call at t=3000 is
         * sent, because 3000 − 0 is not less than 3000.
         */
        private const val DEBOUNCE_MS = 3000L               // 节流时间窗口（毫秒），窗口内的调用直接缓存
        private const val TIMEOUT_MS = 10000L               // 网络请求超时时间（毫秒）
    }

    private var lastReportTime = 0L     // 记录最后一次实际上报的时间戳，用于节流控制
    /**
     * Once onDestroy cancels this scope, any coroutine launched here later is cancelled as well.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob()) // 协程作用域，IO线程池，SupervisorJob避免子协程失败影响其他
    private val mutex = Mutex()        // 互斥锁，保证并发操作 failedRequests 集合的原子性
    /**
     * This is a FIFO queue, and index 0 is the next entry to retry. Every change in this class
     * happens under mutex and is followed by a save, except in clearCache.
     */
    private val failedRequests = mutableListOf<ViewLogData>()  // 失败请求缓存列表
    /**
     * It is set only by a successful compareAndSet in startRetry and cleared in that coroutine's
     * finally block.
     */
    private val retrying = AtomicBoolean(false) // 标记当前是否正在重试失败请求，防止重复启动重试
    /**
     * It is assigned in init. cacheFailedRequests joins it so that the wholesale replace in
     * loadFailedRequests cannot wipe an entry that was added earlier.
     */
    private val loading: Job // 加载本地缓存，缓存新请求前须等它完成

    /**
     * 上报数据封装类，包含上报所需的核心字段。
     * @property seriesId 剧目ID
     * @property episodeId 单集ID
     * @property eventId 上报事件唯一ID，用于关联失败重试请求
     * @property timestamp 数据生成时间戳，用于判断缓存是否过期
     */
    data class ViewLogData(
        val seriesId: Int,
        val episodeId: Int,
        val eventId: String,
        val timestamp: Long = System.currentTimeMillis()
    )

    /**
     * The lifecycle observer is registered before the load is launched, so an ON_DESTROY event can
     * also cancel a load that is still running.
     */
    init {
        // 将组件绑定到生命周期，自动响应生命周期事件
        lifecycle?.addObserver(this)

        // 异步加载本地持久化的失败请求缓存
        loading = scope.launch {
            loadFailedRequests()
        }
    }

    /**
     * 生成全局唯一日志ID。
     * @return 格式：时间戳-设备ID-随机UUID前8位
     */
    private fun buildLogId(): String {
        // The ID is the current millis, the DeviceUtil device ID and the first 8 characters of a
        // random UUID, joined by hyphens. The UUID part separates IDs built in the same
        // millisecond.
        return "${System.currentTimeMillis()}-${DeviceUtil.getDeviceId()}-${UUID.randomUUID().toString().substring(0, 8)}"
    }

    /**
     * 从MMKV本地加载持久化的失败请求缓存列表。
     * @return Boolean 加载是否成功返回，避免异常中断协程
     */
    private suspend fun loadFailedRequests(): Boolean {
        // It returns true when nothing is stored or the load succeeds, and false when reading or
        // parsing throws.
        return withContext(Dispatchers.IO) {
            try {
                // 读取缓存String json
                val json = MMKV.defaultMMKV().getString(FAILED_REQUESTS_KEY, "") ?: ""
                // With no stored value the default "" is returned, and the in-memory list is left
                // untouched.
                if (json.isEmpty()) return@withContext true

                // 使用GsonUtils解析，类型为List<ViewLogData>
                val type = object : TypeToken<List<ViewLogData>>() {}.type
                val cachedList: List<ViewLogData> = GsonUtils.getGson().fromJson(json, type)

                // 加锁操作，更新内存缓存列表
                mutex.withLock {
                    // It clears and then adds, so the stored list replaces whatever is in memory.
                    failedRequests.clear()
                    failedRequests.addAll(cachedList)
                }
                Log.d(TAG, "已加载 ${failedRequests.size} 个失败请求")
                return@withContext true
            } catch (e: Exception) {
                Log.e(TAG, "加载失败请求出错", e)
                // Removing the key means the next load finds nothing and returns true.
                MMKV.defaultMMKV().remove(FAILED_REQUESTS_KEY) // 异常时清除MMKV缓存，避免损坏数据影响后续
                return@withContext false
            }
        }
    }

    /**
     * 尝试重试所有缓存中的失败请求。
     * 先清理过期请求，再逐条重试，直到某次重试失败或队列为空。
     *
     * @param postRequest 业务层传入的实际POST请求回调函数，负责发送网络请求。
     */
    private suspend fun retryFailedRequests(postRequest: (ViewLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit) {
        withContext(Dispatchers.IO) {
            // Expired entries are dropped first, so the loop never sends an entry older than
            // MAX_AGE_MS.
            removeExpiredRequests()  // 清理缓存中过期请求，避免重试无效请求

            // 再次判断缓存是否为空，若空则结束重试
            mutex.withLock {
                if (failedRequests.isEmpty()) {
                    Log.d(TAG, "清理过期请求后，缓存为空，无需重试")
                    return@withContext
                }
            }
            Log.d(TAG, "开始重试失败请求")
            var shouldContinueRetrying = true
            // 循环重试，直到无待重试请求或协程取消，或发生错误
            while (shouldContinueRetrying && isActive) {
                // 获取缓存队列第一个元素（按先进先出顺序）
                val request = mutex.withLock { failedRequests.firstOrNull() } ?: break
                try {
                    val success = retryRequest(request, postRequest)
                    mutex.withLock {
                        if (success) {
                            // 重试成功移除已缓存
                            if (failedRequests.isNotEmpty() && failedRequests[0].eventId == request.eventId) {
                                failedRequests.removeAt(0)
                                saveFailedRequests()    // 更新持久化缓存
                                Log.d(TAG, "重试成功并移除，事件ID: ${request.eventId}，剩余: ${failedRequests.size}")
                            }
                            if (failedRequests.isEmpty()) {
                                shouldContinueRetrying = false // 队列已空，结束重试循环
                            }
                        } else {
                            // 重试失败移到队尾，避免一直重试同一个请求阻塞其他请求
                            if (failedRequests.isNotEmpty() && failedRequests[0].eventId == request.eventId) {
                                failedRequests.removeAt(0)
                                failedRequests.add(request)
                                saveFailedRequests()
                                Log.d(TAG, "重试失败，将记录移到队尾，事件ID: ${request.eventId}")
                            }
                            // A single failure ends the round, so a run of failures is not retried
                            // back to back within one round.
                            shouldContinueRetrying = false // 重试失败也结束重试循环
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that cancelling the scope stops the coroutine
                    // instead of being logged as an ordinary retry error.
                    throw e // 协程取消异常，抛出终止协程
                } catch (e: Exception) {
                    Log.e(TAG, "重试过程发生异常", e)
                    shouldContinueRetrying = false // 异常终止重试循环
                }
            }
        }
    }

    /**
     * 从缓存队列中移除过期请求。
     * 过期条件：当前时间减去请求时间戳大于设定的最大有效期。
     */
    private suspend fun removeExpiredRequests() {
        withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            mutex.withLock {
                // Only entries strictly older than MAX_AGE_MS match; an entry exactly 259,200,000
                // ms old stays.
                val expired = failedRequests.filter { now - it.timestamp > MAX_AGE_MS }
                if (expired.isNotEmpty()) {
                    // removeAll matches by data-class equality over all four fields.
                    failedRequests.removeAll(expired)
                    saveFailedRequests() // 更新持久化缓存
                    Log.d(TAG, "移除了 ${expired.size} 个过期请求，剩余: ${failedRequests.size}")
                }
            }
        }
    }

    /**
     * 启动重试流程，供外部调用，防止重复启动。
     */
    fun startRetry(postRequest: (ViewLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit) {
        // 使用CAS确保同一时间只运行一个重试流程
        if (retrying.compareAndSet(false, true)) {
            scope.launch {
                try {
                    retryFailedRequests(postRequest)
                } finally {
                    // The flag is reset in finally, so it is reset even when the round ends by
                    // exception or cancellation.
                    retrying.set(false) // 重试结束重置标志，允许下一轮重试
                }
            }
        }
    }

    /**
     * 将失败请求缓存列表持久化到MMKV。
     */
    private suspend fun saveFailedRequests() {
        withContext(Dispatchers.IO) {
            try {
                // The whole list is serialized and overwrites the previous value. Every caller in
                // this class holds mutex at this point.
                val json = GsonUtils.getGson().toJson(failedRequests)
                MMKV.defaultMMKV().putString(FAILED_REQUESTS_KEY, json)
            } catch (e: Exception) {
                // The error is only logged, so the in-memory list may then differ from the stored
                // copy.
                Log.e(TAG, "保存失败请求出错", e)
            }
        }
    }

    /**
     * 缓存失败请求，供后续重试。
     * @param seriesId 剧目ID
     * @param episodeId 单集ID
     * @param logId 事件唯一ID
     */
    suspend fun cacheFailedRequests(seriesId: Int, episodeId: Int, logId: String) {
        // The stored backlog is read first, so neither overwrites the other.
        loading.join()
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // 避免重复缓存相同事件ID的请求
                val exists = failedRequests.any { it.eventId == logId }
                if (!exists) {
                    // 超过最大缓存数量时，移除最旧的元素，保证先进先出队列
                    if (failedRequests.size >= MAX_CACHE_SIZE) {
                        // If the queue is full, the oldest entry is evicted before the new one is
                        // appended.
                        failedRequests.removeAt(0)
                    }
                    val requestData = ViewLogData(seriesId, episodeId, logId)
                    failedRequests.add(requestData)
                    saveFailedRequests() // 持久化缓存
                    Log.d(TAG, "已缓存失败请求，事件ID: $logId，缓存总数: ${failedRequests.size}")
                } else {
                    Log.d(TAG, "缓存中已存在相同事件ID的记录，跳过添加: $logId")
                }
            }
        }
    }

    /**
     * 清除缓存中的所有失败请求，协程安全。
     */
    fun clearCache() {
        // The method returns before anything is cleared; the list and the stored key are cleared
        // later, in the launched coroutine.
        scope.launch {
            mutex.withLock {
                failedRequests.clear()
            }
            withContext(Dispatchers.IO) {
                MMKV.defaultMMKV()?.remove(FAILED_REQUESTS_KEY)
            }
            Log.d(TAG, "已清除缓存请求")
        }
    }

    /**
     * 重试单个失败请求，封装了请求后成功与失败的回调。
     * @param request 请求数据对象
     * @param postRequest 实际请求回调函数
     * @return Boolean 是否成功
     */
    suspend fun retryRequest( request: ViewLogData, postRequest: (ViewLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit ): Boolean {
        // It returns true only if the success callback runs within TIMEOUT_MS. Timeouts,
        // exceptions and the failure callback all give false.
        return try {
            val viewLogApi = ViewLogApi(request.seriesId, request.episodeId, request.eventId)
            // After 10 s the pending suspension is cancelled, and the TimeoutCancellationException
            // is caught below.
            withTimeout(TIMEOUT_MS) {
                // The failure callback resumes with false instead of throwing, so a rejected
                // request counts as a failed retry rather than an exception. Cancellable, so the
                // timeout also ends a request that never calls back.
                suspendCancellableCoroutine<Boolean> { continuation ->
                    postRequest(
                        viewLogApi,
                        { _ ->
                            Log.d(TAG, "重试成功，事件ID: ${request.eventId}")
                            continuation.resume(true)
                        },
                        { exception ->
                            Log.e(TAG, "重试失败，事件ID: ${request.eventId}, 错误: ${exception.message}")
                            continuation.resume(false)
                        }
                    )
                }
            }
        } catch (e: TimeoutCancellationException) {
            Log.e(TAG, "重试请求超时，事件ID: ${request.eventId}")
            false
        } catch (e: Exception) {
            Log.e(TAG, "重试请求发生异常", e)
            false
        }
    }

    /**
     * 绑定组件生命周期，在组件销毁时自动取消协程作用域，防止内存泄漏。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // This cancels the load, any reports in flight and any retry round. A callback whose
        // coroutine is cancelled is then never called.
        scope.cancel()
        Log.d(TAG, "组件销毁，已取消所有协程")
    }

    /**
     * 启动日志上报流程，先本地生成日志ID，再发送到业务层POST请求。
     * 采用节流策略，距上次上报不足3秒的调用不发送，直接缓存待重试。
     *
     * @param seriesId 剧目ID
     * @param episodeId 单集ID
     * @param postRequest 业务层传入的POST请求函数，接受 ViewLogApi、成功回调、失败回调
     * @param callback 可选，传入 OnReportCallback 实现成功与失败回调接口
     */
    @Synchronized
    fun reportLog( seriesId: Int, episodeId: Int,
        postRequest: (ViewLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit,
        callback: OnReportCallback? = null
    ) {
        // A throttled call still gets a fresh ID, and that ID is stored with the queued entry.
        val logId = buildLogId()   // 本地生成唯一日志ID
        val now = System.currentTimeMillis()
        // The throttle compares against the last send that was started, whether or not it
        // succeeded.
        if (now - lastReportTime < DEBOUNCE_MS) {
            // 节流控制：间隔时间不足，缓存请求
            scope.launch {
                cacheFailedRequests(seriesId, episodeId, logId)
                // This callback runs on an IO thread after the entry has been queued.
                callback?.onError(Exception("节流控制，请求已缓存"))
            }
            return
        }
        // The timestamp is set before the request completes, so the 3-second window starts when
        // the send begins.
        lastReportTime = now // 更新最后一次执行上报的时间戳
        val viewLogApi = ViewLogApi(seriesId, episodeId, logId)
        scope.launch {
            try {
                val result = withTimeout(TIMEOUT_MS) {
                    // Unlike retryRequest, the failure path resumes with an exception, so both
                    // failures and timeouts reach the catch block below.
                    suspendCancellableCoroutine<Any?> { continuation ->
                        postRequest(viewLogApi, { continuation.resume(it) }, { continuation.resumeWithException(it) })
                    }
                }
                Log.d(TAG, "上报成功，事件ID: $logId")
                callback?.onSuccess(result)
                // A success triggers draining of the queue. If a round is already running,
                // startRetry ignores the call.
                val hasFailedRequests = mutex.withLock { failedRequests.isNotEmpty() }
                if (hasFailedRequests) {
                    Log.d(TAG, "检测到缓存的失败请求，开始重试")
                    startRetry(postRequest)
                }
            } catch (e: Exception) {
                Log.e(TAG, "上报失败，事件ID: $logId, 错误: ${e.message}")
                callback?.onError(e)
                // A failed report is queued under its original logId, so a later retry sends the
                // same event ID.
                cacheFailedRequests(seriesId, episodeId, logId)
            }
        }
    }
}
