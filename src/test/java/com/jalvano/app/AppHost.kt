package com.jalvano.app

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.jalvano.app.application.AppApplication
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import java.io.File
import java.io.FileOutputStream

/**
 * The host's part that a device would play under Robolectric: starts what the app asks to start
 * (activities as `am start` would, services), destroys what finishes, and runs the main looper
 * while real network answers arrive.
 */
class AppHost {
    val app = RuntimeEnvironment.getApplication() as AppApplication
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    val top: Activity? get() = controllers.lastOrNull { !it.get().isFinishing }?.get()

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent)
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
            ShadowLooper.idleMainLooper(minOf(50, left), java.util.concurrent.TimeUnit.MILLISECONDS)
            serve()
            Thread.sleep(20)
            left -= 50
        }
    }

    /** Runs until [done] holds or [millis] pass; returns whether it held. */
    fun runUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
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
            val intent = shadow.nextStartedService ?: break
            val type = Class.forName(intent.component!!.className) as Class<Service>
            Robolectric.buildService(type, intent).create().startCommand(0, 1)
        }
        while (true) {
            val intent = shadow.nextStartedActivity ?: break
            // Top-most first: the activity that asked is paused under the new one.
            top?.let { controllerOf(it)?.pause() }
            start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        }
        controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach {
            it.pause().stop().destroy()
        }
        controllers.removeAll { it.get().isDestroyed }
        top?.let { activity ->
            val controller = controllerOf(activity)
            val resumed = (activity as ComponentActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            if (controller != null && !resumed) controller.resume()
        }
        ShadowLooper.idleMainLooper()
    }

    private fun controllerOf(activity: Activity) = controllers.firstOrNull { it.get() === activity }

    /** Saves a PNG of the top activity's window. */
    fun screenshot(file: File) {
        val view = top!!.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        /** The stand-in server for this JVM, started on a free loopback port and handed to the app's host setting. */
        val server: StandInServer by lazy {
            StandInServer.start(0).also { System.setProperty("app.server", it.baseUrl()) }
        }

    }
}
