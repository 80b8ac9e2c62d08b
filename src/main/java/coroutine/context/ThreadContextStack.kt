/*
 * Records thread context elements together with the values they replaced, so those values can be
 * put back later. push fills parallel arrays at the same index, and restore walks them from the
 * highest index down.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

private class ThreadContextStack(@JvmField val context:CoroutineContext, capacity: Int) {
    val values = arrayOfNulls<Any?>(capacity)
    val elements = arrayOfNulls<ThreadContextElement<Any?>?>(capacity)
    var size = 0

    /**
     * 记录 [element] 及其旧的线程上下文值，供之后恢复使用
     */
    @Suppress("UNCHECKED_CAST")
    fun push(
        element: ThreadContextElement<*>,
        oldValue: Any?
    ) {
        // size is both the count and the next free slot; pushing beyond capacity throws
        // ArrayIndexOutOfBoundsException.
        values[size] = oldValue
        elements[size] = element as ThreadContextElement<Any?>
        ++size
    }

    /**
     * 按记录的相反顺序，将各元素的旧值恢复到 [context]
     */
    fun restore(context: CoroutineContext) {
        var index = elements.size
        while (--index >= 0) {
            val element = elements[index]!!
            element.restoreThreadContext(context, values[index])
        }
    }
}
