/*
 * Makes each view model that extends it its own lifecycle owner, resumed from construction until
 * cleared, so observers bound to it stay active for the view model's lifetime; it also exposes
 * LiveData for failure codes and error text.
 */
package com.jalvano.app.base.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel(), LifecycleOwner {
    /**
     * 失败状态
     */
    val failedLiveData = MutableLiveData<Int>()

    /**
     * 异常状态
     */
    val exceptionLiveData = MutableLiveData<String>();

    val errorMsg = MutableLiveData<String>();

    private val mLifecycle: LifecycleRegistry by lazy {
        LifecycleRegistry(
            this
        )
    }

    /**
     * Moving straight to RESUMED means observers registered against this owner are active and
     * receive values at once.
     */
    init {
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycle
    }

    public override fun onCleared() {
        super.onCleared()
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
