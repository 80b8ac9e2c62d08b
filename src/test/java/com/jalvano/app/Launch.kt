/*
 * Runs the app once as a device launch would, not as a check: the server, activity and running
 * time come from system properties, and the run ends by reporting the top activity and saving a
 * screenshot.
 */
package com.jalvano.app

import com.jalvano.app.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric as a device would: the real AppApplication from the manifest,
 * then the launcher activity (or -Dlaunch.activity, as `am start -n` would), runs the main looper
 * for -Dlaunch.seconds, prints the class of the activity on top and saves a PNG of its window to
 * -Dlaunch.png (default launch.png in the build folder, where the tests run). The app talks to -Dapp.server, or to a stand-in server started here.
 * Not part of the test run (no *Test name); README gives the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class Launch {

    @Test
    fun launch() {
        // AppHost.server is read and printed only when app.server is unset.
        if (System.getProperty("app.server").isNullOrEmpty()) println("stand-in server: " + AppHost.server.baseUrl())
        val host = AppHost()
        // launch.activity is loaded by class name; asSubclass below throws if that class is not an
        // Activity.
        val activity = System.getProperty("launch.activity")?.let { Class.forName(it) } ?: SplashActivity::class.java
        host.start(activity.asSubclass(android.app.Activity::class.java))
        // launch.seconds defaults to 5, i.e. 5000 ms of looper time.
        host.run(System.getProperty("launch.seconds", "5").toLong() * 1000)
        println("top activity: " + host.top!!.javaClass.name)
        val png = File(System.getProperty("launch.png", "launch.png"))
        host.screenshot(png)
        println("screenshot: " + png.absolutePath)
    }
}
