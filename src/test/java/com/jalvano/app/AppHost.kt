/*
 * Drives the app under Robolectric. Each instance clears JVM-wide leftovers of earlier tests;
 * tests then start an activity and move time with advance, run or runUntil. Each time step ends in
 * serve, which turns starts queued on the shadow Application into services and activities,
 * destroys finishing activities and resumes the top one. Controllers form a stack in start order.
 * The companion owns one server per sandbox, and logIn gets a real token from it over HTTP.
 */
package com.jalvano.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.scheduler.TaskSchedulers
import com.google.gson.JsonParser
import com.jalvano.app.application.AppApplication
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.utils.DoubleClickHelper
import com.jalvano.app.utils.UserInfoUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import java.io.File
import java.io.FileOutputStream
import kotlin.random.Random

/**
 * The host's part that a device would play under Robolectric: starts what the app asks to start
 * (activities as `am start` would, services), destroys what finishes, and runs the main looper
 * while real network answers arrive.
 */
class AppHost {
    val app = RuntimeEnvironment.getApplication() as AppApplication
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val services = mutableMapOf<Class<out Service>, ServiceController<out Service>>()

    /**
     * If this class copy already started its server, the lazy will not run again, so the property
     * is set again here; otherwise the first use of server sets it.
     */
    init {
        // Each Robolectric sandbox (SDK, graphics mode) loads its own copy of this class and its server: point the app at this one's.
        if (started.isInitialized()) System.setProperty("app.server", server.baseUrl())
        forgetEarlierTests()
    }

    /**
     * Each test's app is a new process on a device, but the JVM keeps what earlier tests' apps
     * left behind: EventBus subscribers and sticky events, Aria's observers, the database object
     * and the last tap times.
     */
    @Suppress("UNCHECKED_CAST")
    private fun forgetEarlierTests() {
        val bus = EventBus.getDefault()
        // Reads EventBus's private subscriber map and copies its keys first, because unregister
        // removes entries from that map.
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (subscribers.get(bus) as Map<Any, *>).keys.toList().forEach { bus.unregister(it) }
        bus.removeAllStickyEvents()
        // Cleared before the register call below, which runs against this test's app.
        val observers = TaskSchedulers::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        (observers.get(TaskSchedulers.getInstance()) as MutableMap<*, *>).clear()
        Aria.download(app).register()
        VideoDataBase.destroyInstance()
        DoubleClickHelper.clickTimes.fill(-1000)
    }

    /**
     * The last unfinished controller is the newest, so it is the one on screen.
     */
    val top: Activity? get() = controllers.lastOrNull { !it.get().isFinishing }?.get()

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent)
        // setup() takes the activity through create, start and resume and makes it visible before
        // it joins the stack.
        controller.setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Moves the main looper's clock by exactly [millis], then serves the app's starts. */
    fun advance(millis: Long) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)
        serve()
    }

    /** Runs the main looper for [millis] of its clock in 50 ms steps, giving real time to network answers. */
    fun run(millis: Long) {
        var left = millis
        while (left > 0) {
            // Example: run(120) idles 50, 50 and then 20 ms of looper time. After each step it
            // sleeps 20 ms of real time so network threads can deliver answers for the next step.
            ShadowLooper.idleMainLooper(minOf(50, left), java.util.concurrent.TimeUnit.MILLISECONDS)
            serve()
            Thread.sleep(20)
            left -= 50
        }
    }

    /** Runs until [done] holds or [millis] pass; returns whether it held. */
    fun runUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        // done is checked before each step, so a condition that already holds returns at once. The
        // deadline uses wall-clock time, not looper time.
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            run(50)
        }
        return true
    }

    @Suppress("UNCHECKED_CAST")
    private fun serve() {
        val shadow = shadowOf(app)
        while (true) {
            // nextStartedService takes the intent off the shadow's queue, so the loop ends once
            // every queued start is handled.
            val intent = shadow.nextStartedService ?: break
            val type = Class.forName(intent.component!!.className) as Class<Service>
            // One instance per service, listed as running, as on a device.
            val running = services[type]
            if (running != null) {
                // A start for a running service goes to the same instance's onStartCommand instead
                // of creating a second one.
                running.withIntent(intent).startCommand(0, 1)
                continue
            }
            services[type] = Robolectric.buildService(type, intent).create().startCommand(0, 1)
            shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(services.keys.map {
                ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, it) }
            })
        }
        while (true) {
            val intent = shadow.nextStartedActivity ?: break
            // Top-most first: the activity that asked is paused under the new one.
            top?.let { controllerOf(it)?.pause() }
            start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        }
        controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach {
            // Activities that called finish are taken through stop and destroy here, then dropped
            // from the stack below.
            it.pause().stop().destroy()
        }
        controllers.removeAll { it.get().isDestroyed }
        top?.let { activity ->
            val controller = controllerOf(activity)
            val resumed = (activity as ComponentActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            // After a finish, this resumes the activity that was paused when it started another.
            if (controller != null && !resumed) controller.resume()
        }
        ShadowLooper.idleMainLooper()
    }

    private fun controllerOf(activity: Activity) = controllers.firstOrNull { it.get() === activity }

    /** Saves a PNG of the top activity's window. */
    fun screenshot(file: File) {
        val view = top!!.window.decorView
        // Each side is at least 1 pixel because createBitmap rejects a zero width or height, as
        // before the first layout.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        /**
         * Port 0 lets the server pick a free port. The lazy starts it once per copy of this class
         * and writes its address to app.server.
         */
        private val started = lazy { StandInServer.start(0).also { System.setProperty("app.server", it.baseUrl()) } }

        /** The stand-in server for this sandbox, started on a free loopback port and handed to the app's host setting. */
        val server: StandInServer by started

        /** Logs [phone] in on the server and keeps the token where the app reads it; returns it. */
        fun logIn(phone: String = "139" + Random.nextInt(10_000_000, 99_999_999)): String {
            val http = OkHttpClient()
            fun post(path: String, form: FormBody) = JsonParser.parseString(
                http.newCall(Request.Builder().url(server.baseUrl() + path).post(form).build()).execute().body!!.string()
            ).asJsonObject.getAsJsonObject("data")
            // Uses the same path and username key as VerificationCodeApi; the code read from the
            // answer's data goes straight to user/vcodeLogin.
            val code = post("VerificationCode/send", FormBody.Builder().add("username", phone).build()).get("code").asString
            val token = post(
                "user/vcodeLogin", FormBody.Builder().add("username", phone).add("verification_code", code).build()
            ).get("token").asString
            // Stored through UserInfoUtils under the keys the app reads, so activities started
            // afterwards see a logged-in user.
            UserInfoUtils.token = token
            UserInfoUtils.login = true
            return token
        }

    }
}
