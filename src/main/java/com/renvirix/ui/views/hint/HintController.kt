package com.renvirix.ui.views.hint

import android.view.View
import java.lang.ref.WeakReference

/**
 * Queues the one-time hints of a screen and shows them one after another, the lowest priority
 * number first, through the [HintWindowManager] it is subscribed to. A hint type waits only once in
 * the queue. A screen part without a window manager of its own (a fragment) [combine]s its
 * controller into the one of its activity, which then shows its hints too.
 */
class HintController {

    private class Request(
        val priority: Int,
        val order: Long,
        val hintClass: Class<out HintView>,
        val anchor: WeakReference<View>
    )

    private val queue = mutableListOf<Request>()

    private var windowManager: HintWindowManager? = null

    /** The controller this one hands its hints to, once combined. */
    private var target: HintController? = null

    private var nextOrder = 0L

    /** Shows the queued hints, and the ones added later, with [manager]. */
    fun subscribe(manager: HintWindowManager) {
        windowManager = manager
        manager.onHintClosed = { showNext() }
        showNext()
    }

    /** Stops showing hints; the queued ones wait for the next [subscribe]. */
    fun unsubscribe() {
        windowManager?.onHintClosed = null
        windowManager?.clear()
        windowManager = null
    }

    /** Hands this controller's hints, queued and future, to [other] (usually the activity's). */
    fun combine(other: HintController) {
        if (other === this) return
        target = other
        val pending = queue.toList()
        queue.clear()
        pending.forEach { request ->
            request.anchor.get()?.let { other.addHintView(request.priority, request.hintClass, it) }
        }
    }

    fun addHintView(hintClass: Class<out HintView>, anchor: View) {
        addHintView(DEFAULT_PRIORITY, hintClass, anchor)
    }

    /** Queues a hint of type [hintClass] for [anchor]; a lower [priority] is shown earlier. */
    fun addHintView(priority: Int, hintClass: Class<out HintView>, anchor: View) {
        target?.let {
            it.addHintView(priority, hintClass, anchor)
            return
        }
        if (queue.any { it.hintClass == hintClass }) return
        queue.add(Request(priority, nextOrder++, hintClass, WeakReference(anchor)))
        showNext()
    }

    private fun showNext() {
        val manager = windowManager ?: return
        if (manager.isShowingHint) return
        while (queue.isNotEmpty()) {
            val request = queue.minWithOrNull(compareBy<Request>({ it.priority }, { it.order })) ?: return
            queue.remove(request)
            val anchor = request.anchor.get() ?: continue
            if (manager.show(request.hintClass, anchor)) return
        }
    }

    private companion object {
        const val DEFAULT_PRIORITY = 0
    }
}
