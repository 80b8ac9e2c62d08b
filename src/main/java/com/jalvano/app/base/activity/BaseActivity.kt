/*
 * Base activity whose onCreate inflates the view binding and gets an activity-scoped view model
 * from the concrete subclass's generic arguments. It then sets the binding root as content and
 * calls initLayout, initView and initData in that order. It also offers a main-thread handler for
 * delayed work, cleared on destroy, and a top-activity check backed by ActivityManager.
 */
package com.jalvano.app.base.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.jalvano.app.application.ActivityManager
import com.jalvano.app.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 *    desc   : Activity 基类：按泛型参数创建 ViewBinding 与 ViewModel
 */
abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity(),
    View.OnClickListener {

    lateinit var mViewBinding: VB

    /**
     * Activity scope, so fragments asking ViewModelProvider(requireActivity()) get the same one.
     */
    lateinit var mViewModel: VM

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    val context: Context
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        mViewBinding = typeArgument(ViewBinding::class.java)
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
        @Suppress("UNCHECKED_CAST")
        mViewModel = ViewModelProvider(this).get(typeArgument(BaseViewModel::class.java) as Class<VM>)
        // Content is installed before the init hooks, so they run against the binding's layout.
        setContentView(mViewBinding.root)
        initLayout()
        initView()
        initData()
    }

    /**
     * The first class argument of a generic superclass that is a subtype of [type], looked up from
     * this class upwards (AppActivity itself only passes type variables on).
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> typeArgument(type: Class<T>): Class<out T> {
        // Example: for a subclass declared extends BaseActivity<FragmentNewsBinding,
        // SomeViewModel>, a ViewBinding search returns FragmentNewsBinding and a BaseViewModel
        // search returns SomeViewModel; the first fitting argument wins.
        var clazz: Class<*>? = javaClass
        while (clazz != null) {
            val superType = clazz.genericSuperclass
            if (superType is ParameterizedType) {
                superType.actualTypeArguments.forEach {
                    if (it is Class<*> && type.isAssignableFrom(it)) return it as Class<out T>
                }
            }
            clazz = clazz.superclass
        }
        throw IllegalStateException("${javaClass.name} has no ${type.simpleName} type argument")
    }

    open fun initLayout() {}

    abstract fun initView()

    abstract fun initData()

    fun startActivity(clazz: Class<out Activity>) {
        startActivity(Intent(this, clazz))
    }

    fun postDelayed(r: Runnable, delayMillis: Long): Boolean {
        // Returns the handler's result, which is false when the runnable could not be queued.
        return handler.postDelayed(r, delayMillis)
    }

    fun setOnClickListener(vararg views: View) {
        views.forEach { it.setOnClickListener(this) }
    }

    override fun onClick(view: View) {}

    /**
     * True while this activity is the last one resumed (or created) that is still alive.
     */
    fun isTopActivity(): Boolean {
        // Compares by identity; if ActivityManager was never initialized, its list is empty and
        // this is always false.
        return ActivityManager.getInstance().getTopActivity() === this
    }

    fun hideKeyboard(view: View) {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the token of the window the given view is in, so any attached view of this activity
        // works.
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroy() {
        // Delayed actions must not run for a screen that is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
