/*
 * Tracks live activities through the application's lifecycle callbacks, keeping them in one list
 * ordered by their last create or resume. The single instance is built lazily on the first
 * getInstance call. It sees events only after init registers it with an Application, so until then
 * the list stays empty.
 */
package com.jalvano.app.application

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 *    desc   : Activity 管理类，记录存活的 Activity，最近创建或恢复的在最后
 */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        private val manager: ActivityManager by lazy { ActivityManager() }

        fun getInstance(): ActivityManager = manager
    }

    private val activityList = ArrayList<Activity>()

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * The activity created or resumed last, or null when none is alive.
     */
    fun getTopActivity(): Activity? = activityList.lastOrNull()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Removing first keeps each activity in the list only once and moves a resumed one back to
        // the end; remove on an absent activity does nothing.
        activityList.remove(activity)
        activityList.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        activityList.remove(activity)
        activityList.add(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activityList.remove(activity)
    }
}
