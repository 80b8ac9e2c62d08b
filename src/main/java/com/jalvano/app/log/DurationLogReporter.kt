/*
 * Sends viewing-duration log entries through a request function supplied by the caller. Live sends
 * are limited to one per three seconds, and entries that are throttled or fail go into a bounded
 * queue that is mirrored to MMKV as JSON. The stored queue is loaded in the background at
 * construction, and every cache write waits for that load to finish. After a live send succeeds, a
 * non-empty queue starts a single retry loop: it drops expired entries, resends from the head with
 * a timeout, removes each success and moves a failed head to the tail before stopping. Every queue
 * change is made while holding one mutex, and the coroutine scope is cancelled when the optional
 * lifecycle reaches ON_DESTROY.
 */
package com.jalvano.app.log

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.reflect.TypeToken
import com.jalvano.app.http.api.ViewDurationLogApi
import com.jalvano.app.utils.DeviceUtil
import com.jalvano.app.utils.GsonUtils
import com.tencent.mmkv.MMKV
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 视频播放时长日志上报组件
 * 作用：封装 ViewDurationLogApi，处理网络请求、缓存、重试、节流逻辑，
 * 适用于 Fragment、子线程枚举、Activity 等多种场景调用。
 *
 * 依赖：
 * - MMKV（用于缓存失败请求，需初始化）
 * - Lifecycle（用于生命周期感知，Fragment 场景必需）
 *
 * @param lifecycle 可选的生命周期所有者（Fragment或Activity传入，子线程/无生命周期场景可传null）
 */
class DurationLogReporter(
    private val lifecycle: Lifecycle? = null
) : LifecycleObserver {
    // ==================== 核心常量 ====================
    companion object {
        private const val TAG = "DurationLogReporter"
        /**
         * Minimum gap between live sends. For example, a send at 10,000 ms blocks a call at 11,500
         * ms, since 1,500 < 3,000, but allows one at 13,000 ms, since the gap is not less than
         * 3,000.
         */
        private const val REPORT_INTERVAL_MILLIS = 3 * 1000L
        private const val FAILED_REQUESTS_KEY = "failed_duration_log_requests"
        /**
         * Upper bound on the queue; adding a 21st entry first drops the entry at index 0.
         */
        private const val MAX_CACHE_SIZE = 20
        /**
         * 259,200,000 ms, or three days, measured from each entry's timestamp.
         */
        private const val EXPIRY_MILLIS = 3 * 24 * 60 * 60 * 1000L
        /**
         * Applies only to retried sends in sendRequest; live sends in reportDurationLog wait
         * without a limit.
         */
        private const val REQUEST_TIMEOUT_MILLIS = 10_000L // 10秒超时
    }

    // ==================== 内部状态 ====================
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Guards cachedRequests. Mutex is not reentrant, so saveFailedRequests takes no lock and is
     * only called while a caller already holds it.
     */
    private val mutex = Mutex()
    /**
     * Ordered queue: index 0 is the oldest entry and is the next one retried.
     */
    private val cachedRequests = mutableListOf<DurationLogData>()
    /**
     * Starts at 0, so the first report is never throttled.
     */
    private var lastReportTime = 0L
    /**
     * Set by compareAndSet in startRetry, so at most one retry loop runs at a time.
     */
    private val isRetrying = AtomicBoolean(false)
    private val loading: Job // 加载缓存的失败请求，缓存新请求前须等它完成

    // ==================== 核心数据类 ====================
    data class DurationLogData(
        val seriesId: Int,           // 剧集ID
        val episodeId: Int,          // 剧集ID
        val episodeNumber: Int,
        val second: Int,
        val isComplete: Int,
        val carModel: String,
        val cpu: String,
        val memory: String,
        val version: String,
        val eventId: String,
        val timestamp: Long = System.currentTimeMillis()
    )

    // ==================== 生命周期管理 ====================
    init {
        // 绑定生命周期（Fragment/Activity场景）
        lifecycle?.addObserver(this)
        // 初始化时加载缓存的失败请求
        loading = scope.launch { loadFailedRequests() }
    }

    /**
     * Only fires when a lifecycle was passed in; with null, this class never cancels its scope.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // 生命周期销毁时，取消所有协程，避免内存泄漏
        scope.cancel()
        // Once the scope is cancelled, later launches on it do not run their bodies, so later
        // reports are neither sent nor cached.
        Log.d(TAG, "组件销毁，已取消所有协程")
    }

    // ==================== 公共接口 ====================

    /**
     * 上报视频播放时长日志（适用于 Fragment、子线程、Activity）
     * @param episodeId 剧集ID
     * @param carModel 车辆型号
     * @param cpu CPU序列号
     * @param memory 内存序列号
     * @param version 应用版本
     * @param postRequest 实际发起请求的方法（自行处理 ViewDurationLogApi 调用）
     * @param callback 可选的上报结果回调
     */
    @Synchronized
    fun reportDurationLog(
        seriesId: Int,
        episodeId: Int,
        episodeNumber: Int,
        second: Int,
        isComplete: Int,
        carModel: String,
        cpu: String,
        memory: String,
        version: String,
        postRequest: (ViewDurationLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit,
        callback: OnReportCallback? = null
    ) {
        // The ID is made before the throttle check, so a throttled entry keeps the same ID that
        // the duplicate check in cacheRequest compares.
        val eventId = generateEventId()
        val currentTime = System.currentTimeMillis()

        // 1. 节流控制：限制上报频率
        if (currentTime - lastReportTime < REPORT_INTERVAL_MILLIS) {
            // A throttled call is cached and reported to the callback as an error; lastReportTime
            // is left unchanged, so the throttle window keeps running from the last real send.
            scope.launch {
                cacheRequest(seriesId, episodeId, episodeNumber, second, isComplete, carModel, cpu, memory, version, eventId)
                callback?.onError(Exception("节流控制，请求已缓存"))
            }
            return
        }

        // 2. 更新上次上报时间
        lastReportTime = currentTime

        // 3. 发起请求（调用外部传入的请求方法）
        val api = ViewDurationLogApi(seriesId, episodeId, episodeNumber,second, isComplete,carModel, cpu, memory, version, eventId)
        scope.launch {
            // A send that completes successfully leads to startRetry when the queue is non-empty,
            // so the backlog is only resent after a live request has gone through. A failure
            // resumes with the exception and ends in the generic catch below.
            try {
                // Suspends until postRequest invokes one of its two callbacks, which turns the
                // callback API into a single awaited result.
                suspendCancellableCoroutine<Any?> { continuation ->
                    postRequest(api, { result ->
                        // 请求成功：返回回调，完成协程
                        callback?.onSuccess(result)
                        // The lambda is the onCancellation handler used if the coroutine was
                        // cancelled before this resume.
                        continuation.resume(result) { /* 协程已完成，无需取消 */ }
                    }) { e ->
                        // 请求失败：缓存请求，抛出异常，完成协程
                        scope.launch { cacheRequest(seriesId, episodeId, episodeNumber,second, isComplete, carModel, cpu, memory, version, eventId) }
                        // Caching runs in its own coroutine, so onError can reach the caller
                        // before the entry is actually stored.
                        callback?.onError(e)
                        // Resuming with the exception makes the try block throw, so the retry
                        // trigger is skipped after a failure.
                        continuation.resumeWithException(e)
                    }

                    // 协程取消时记录日志
                    continuation.invokeOnCancellation {
                        // Runs when the scope is cancelled while the request is still waiting for
                        // a callback.
                        Log.d(TAG, "协程被取消，事件ID: $eventId")
                    }
                }
                // 上报成功后，检查是否有缓存的请求，如果有则开始重试
                if (mutex.withLock { cachedRequests.isNotEmpty() }) startRetry(postRequest)
            } catch (e: CancellationException) {
                // 协程取消，仅记录日志，不触发失败回调
                Log.d(TAG, "协程取消，事件ID: $eventId")
            } catch (e: Exception) {
                // 请求失败（已在回调中处理，此处仅记录日志）
                Log.e(TAG, "日志上报失败，事件ID: $eventId", e)
            }
        }
    }

    // ==================== 核心工具方法 ====================

    /**
     * 缓存失败请求
     */
    private suspend fun cacheRequest(
        seriesId: Int,
        episodeId: Int,
        episodeNumber: Int,
        second: Int,
        isComplete: Int,
        carModel: String,
        cpu: String,
        memory: String,
        version: String,
        eventId: String
    ) {
        // The stored backlog is read first, so neither overwrites the other.
        loading.join()
        // Everything below holds the lock, so the duplicate check, eviction, insert and save act
        // as one step for other queue users.
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // Compares by eventId only, so a second attempt to cache the same report changes
                // nothing.
                if (cachedRequests.any { it.eventId == eventId }) {
                    Log.d(TAG, "缓存中已存在相同事件ID的记录，跳过添加: $eventId")
                    return@withContext
                }

                // Eviction comes before the insert, so the size never goes above MAX_CACHE_SIZE.
                if (cachedRequests.size >= MAX_CACHE_SIZE) {
                    cachedRequests.removeAt(0) // 移除最旧的记录
                }
                cachedRequests.add(
                    DurationLogData(seriesId,episodeId, episodeNumber, second, isComplete, carModel, cpu, memory, version, eventId)
                )
                // Rewrites the whole stored list after each change to keep MMKV in step with
                // memory.
                saveFailedRequests()
                Log.d(TAG, "已缓存失败请求，事件ID: $eventId，缓存总数: ${cachedRequests.size}")
            }
        }
    }

    /**
     * 生成事件ID（防重复）
     */
    private fun generateEventId(): String {
        // The ID has the form millis-deviceId-xxxxxxxx, where the last part is the first 8
        // characters of a random UUID string.
        val time = System.currentTimeMillis()
        val deviceId = DeviceUtil.getDeviceId()
        val uuid = UUID.randomUUID().toString().substring(0, 8)
        return "$time-$deviceId-$uuid"
    }

    /**
     * 加载缓存的失败请求
     */
    private suspend fun loadFailedRequests() {
        withContext(Dispatchers.IO) {
            try {
                val json = MMKV.defaultMMKV().getString(FAILED_REQUESTS_KEY, "")
                // A missing or empty value means nothing is stored, and the in-memory queue stays
                // as it is.
                if (json.isNullOrEmpty()) return@withContext

                // TypeToken keeps the generic element type that a plain class literal would lose,
                // so Gson builds DurationLogData items.
                val type = object : TypeToken<List<DurationLogData>>() {}.type
                val loaded: List<DurationLogData> = GsonUtils.getGson().fromJson(json, type)
                // Replaces the queue contents rather than merging them; this is why cacheRequest
                // waits on the load job first.
                mutex.withLock {
                    cachedRequests.clear()
                    cachedRequests.addAll(loaded)
                }
                Log.d(TAG, "已加载 ${cachedRequests.size} 个失败请求")
            } catch (e: Exception) {
                Log.e(TAG, "加载失败请求出错", e)
                // Unreadable stored data is deleted, so the same parse error does not repeat on
                // the next construction.
                MMKV.defaultMMKV().remove(FAILED_REQUESTS_KEY)
            }
        }
    }

    // ==================== 辅助接口 ====================
    interface OnReportCallback {
        fun onSuccess(result: Any?)
        fun onError(e: Exception)
    }

    /**
     * Empties both memory and storage. A retry loop already running sees the changed queue through
     * its isStillFirst check.
     */
    fun clearCache() {
        scope.launch {
            mutex.withLock { cachedRequests.clear() }
            withContext(Dispatchers.IO) { try { MMKV.defaultMMKV().remove(FAILED_REQUESTS_KEY) } catch (e: Exception) { Log.e(TAG, "清除缓存出错", e) } }
            Log.d(TAG, "已清除缓存请求")
        }
    }

    // ==================== 核心私有方法：重试失败请求 ====================
    /**
     * 重试失败的请求
     * @param postRequest 实际发起请求的方法（与 reportDurationLog 保持一致）
     */
    private suspend fun retryFailedRequests(
        postRequest: (ViewDurationLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            // 1. 清理过期请求，避免无效重试
            removeExpiredRequests()

            // 2. 加锁读取缓存，避免并发修改
            val hasCache = mutex.withLock { cachedRequests.isNotEmpty() }
            // Checked after expiry cleanup, so a queue made only of old entries ends the retry
            // without any sends.
            if (!hasCache) {
                Log.d(TAG, "清理过期请求后，缓存为空，无需重试")
                return@withContext
            }

            Log.d(TAG, "开始重试失败请求")
            var shouldContinue = true

            // 3. 循环重试所有缓存请求
            while (shouldContinue && isActive) {
                // 加锁获取当前需要重试的第一个请求
                val request = mutex.withLock { cachedRequests.firstOrNull() } ?: break

                // Sends are made one at a time; the lock is released during each send, so new
                // entries can still be cached meanwhile.
                try {
                    // 4. 发送请求并等待结果（带超时，避免永久阻塞）
                    val isSuccess = sendRequest(request, postRequest)

                    // 5. 加锁更新缓存（确保请求为队首，避免并发删除导致索引错乱）
                    mutex.withLock {
                        // The queue may have changed during the send, for example by clearCache or
                        // eviction, so the head is only removed if it is still the same entry.
                        val isStillFirst = cachedRequests.isNotEmpty() &&
                                cachedRequests[0].eventId == request.eventId

                        if (isSuccess) {
                            // 成功则移除缓存
                            if (isStillFirst) {
                                cachedRequests.removeAt(0)
                                saveFailedRequests()
                                Log.d(TAG, "重试成功并移除，事件ID: ${request.eventId}，剩余: ${cachedRequests.size}")
                            }
                            // 无缓存则退出循环
                            if (cachedRequests.isEmpty()) {
                                // A success continues the loop, which then sends the next head
                                // entry.
                                shouldContinue = false
                            }
                        } else {
                            // 失败则移到队尾，停止本轮重试
                            if (isStillFirst) {
                                // Rotating a failed head to the tail lets the next retry round
                                // start with a different entry.
                                cachedRequests.removeAt(0)
                                cachedRequests.add(request)
                                saveFailedRequests()
                                Log.d(TAG, "重试失败，将记录移到队尾，事件ID: ${request.eventId}")
                            }
                            // One failure ends the round; the next successful live report starts a
                            // new one.
                            shouldContinue = false
                        }
                    }
                } catch (e: CancellationException) {
                    // 协程取消，直接抛出，不捕获
                    throw e
                } catch (e: Exception) {
                    // 其他异常，记录日志并退出循环
                    Log.e(TAG, "重试过程发生异常", e)
                    // Any unexpected error ends the round, leaving the queue as it is.
                    shouldContinue = false
                }
            }
        }
    }

    /**
     * 移除过期的失败请求（防止无效缓存堆积）
     */
    private suspend fun removeExpiredRequests() {
        withContext(Dispatchers.IO) {
            val currentTime = System.currentTimeMillis()
            mutex.withLock {
                // 筛选过期请求（当前时间 - 请求时间 > 过期阈值）
                val expiredRequests = cachedRequests.filter {
                    // Strictly greater than: an entry exactly 259,200,000 ms old is kept.
                    currentTime - it.timestamp > EXPIRY_MILLIS
                }

                // 无过期请求则直接返回
                if (expiredRequests.isEmpty()) return@withContext

                // 移除过期请求并持久化
                cachedRequests.removeAll(expiredRequests)
                // Saved only when something was removed.
                saveFailedRequests()
                Log.d(TAG, "移除了 ${expiredRequests.size} 个过期请求，剩余: ${cachedRequests.size}")
            }
        }
    }

    /**
     * 启动重试流程（避免并发重试）
     * @param postRequest 实际发起请求的方法（透传）
     */
    private fun startRetry(
        postRequest: (ViewDurationLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit
    ) {
        // 原子操作：仅当未在重试时，才启动重试
        if (isRetrying.compareAndSet(false, true)) {
            // The finally block clears the flag even on cancellation or error, so a later report
            // can start a new round.
            scope.launch {
                try {
                    retryFailedRequests(postRequest)
                } finally {
                    // 重试完成，重置状态
                    isRetrying.set(false)
                }
            }
        }
    }

    /**
     * 发送单个请求（同步等待结果，带超时控制）
     * @param request 待发送的请求
     * @param postRequest 实际发起请求的方法（透传，避免硬编码）
     * @return 请求是否成功
     */
    private suspend fun sendRequest(
        request: DurationLogData,
        postRequest: (ViewDurationLogApi, (Any?) -> Unit, (Exception) -> Unit) -> Unit
    ): Boolean {
        return try {
            // 构建请求对象
            val api = ViewDurationLogApi(
                request.seriesId,
                request.episodeId,
                request.episodeNumber, request.second, request.isComplete,
                request.carModel,
                request.cpu,
                request.memory,
                request.version,
                request.eventId
            )

            // 带超时的请求（10秒超时），避免永久阻塞
            withTimeout(REQUEST_TIMEOUT_MILLIS) {
                // Resumes with true or false instead of throwing, so the retry loop gets a plain
                // success flag.
                suspendCancellableCoroutine<Boolean> { continuation ->
                    postRequest(
                        api,
                        { result ->
                            // 成功回调：完成协程
                            continuation.resume(true) { /* 协程已完成，无需处理 */ }
                        },
                        { e ->
                            // 失败回调：记录日志，完成协程
                            Log.e(TAG, "重试请求失败，事件ID: ${request.eventId}", e)
                            // Only the first of the two callbacks should resume this continuation.
                            continuation.resume(false) { /* 协程已完成，无需处理 */ }
                        }
                    )

                    // 协程取消时记录日志
                    continuation.invokeOnCancellation {
                        Log.d(TAG, "重试请求被取消，事件ID: ${request.eventId}")
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            // 超时视为失败
            Log.e(TAG, "重试请求超时，事件ID: ${request.eventId}")
            // Timeout is caught before the general handler and counts as a failed send.
            false
        } catch (e: Exception) {
            // 其他异常视为失败
            Log.e(TAG, "重试请求发生异常", e)
            false
        }
    }

    /**
     * 持久化失败请求到 MMKV
     */
    private suspend fun saveFailedRequests() {
        withContext(Dispatchers.IO) {
            try {
                // Reads cachedRequests without locking; each caller calls it while holding the
                // mutex.
                val json = GsonUtils.getGson().toJson(cachedRequests)
                MMKV.defaultMMKV().putString(FAILED_REQUESTS_KEY, json)
            } catch (e: Exception) {
                Log.e(TAG, "保存失败请求出错", e)
            }
        }
    }
}
