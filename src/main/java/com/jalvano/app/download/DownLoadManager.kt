/*
 * Default Aria DownloadTaskListener callbacks that turn each task event into a sticky post on the
 * default EventBus. The implementer supplies storage for one shared DownloadEventBus object. onPre
 * creates it, onTaskCancel creates it if missing, and the other callbacks change its type and task
 * and post it again. Because the same object is changed and posted, a subscriber that keeps the
 * reference sees later updates, and late subscribers get the last state.
 */
package com.jalvano.app.download

import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask

import org.greenrobot.eventbus.EventBus

interface DownLoadManager : DownloadTaskListener {

    /**
     * Stays null until onPre or onTaskCancel runs, and most callbacks post nothing while it is
     * null.
     */
    var mDownloadEvent: DownloadEventBus?

    override fun onTaskPre(task: DownloadTask?) {}

    override fun onTaskStop(task: DownloadTask?) {
        // When no event exists yet, the stop is silently dropped.
        mDownloadEvent?.run {
            type = DownloadConst.STOP
            this.task = task
            EventBus.getDefault().postSticky(mDownloadEvent)
        }
    }

    override fun onTaskCancel(task: DownloadTask?) {
        // A cancel can come before any onPre, so the event is created here to make sure the cancel
        // is still posted.
        if (mDownloadEvent == null) {
            mDownloadEvent = DownloadEventBus(DownloadConst.CANCEL, task)
        }
        mDownloadEvent?.run {
            type = DownloadConst.CANCEL
            this.task = task
            EventBus.getDefault().postSticky(mDownloadEvent)
        }
    }

    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        mDownloadEvent?.run {
            type = DownloadConst.FAIL
            this.task = task
            EventBus.getDefault().postSticky(mDownloadEvent)
        }
    }

    override fun onTaskComplete(task: DownloadTask?) {
        mDownloadEvent?.run {
            type = DownloadConst.COMPLETE
            this.task = task
            EventBus.getDefault().postSticky(mDownloadEvent)
        }
    }

    override fun onPre(task: DownloadTask?) {
        // Each onPre replaces the shared event with a new object; subscribers holding the old one
        // no longer see updates.
        mDownloadEvent = DownloadEventBus(DownloadConst.PREPARE, task)
        EventBus.getDefault().postSticky(mDownloadEvent)

    }

    override fun onTaskResume(task: DownloadTask?) {
        mDownloadEvent?.run {
            type = DownloadConst.RESUME
            this.task = task
            EventBus.getDefault().postSticky(mDownloadEvent)
        }
    }


    override fun onTaskStart(task: DownloadTask?) {
        mDownloadEvent?.run {
            type = DownloadConst.START
            this.task = task
            EventBus.getDefault().postSticky(mDownloadEvent)
        }
    }


    /**
     * Called again and again while data arrives, so the same object is posted again with
     * DOWNLOADING each time.
     */
    override fun onTaskRunning(task: DownloadTask?) {
        mDownloadEvent?.run {
            type = DownloadConst.DOWNLOADING
            this.task = task
            EventBus.getDefault().postSticky(mDownloadEvent)
        }
    }


    /**
     * Posts nothing.
     */
    override fun onNoSupportBreakPoint(task: DownloadTask?) {}


    override fun onWait(task: DownloadTask?) {
        mDownloadEvent?.run {
            type = DownloadConst.WAIT
            this.task = task
            EventBus.getDefault().postSticky(mDownloadEvent)
        }
    }

}
