package com.renvirix.common.extension

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Collects [flow] into [collector] while [lifecycleOwner] is started: collection begins on start
 * and is cancelled on stop, so a stopped screen receives nothing and a restarted one collects
 * again. Creating the object is enough; it registers itself with the lifecycle.
 */
class FlowObserverImpl<T>(
    lifecycleOwner: LifecycleOwner,
    private val flow: Flow<T>,
    private val collector: FlowCollector<T>
) : DefaultLifecycleObserver {

    private var job: Job? = null

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        job?.cancel()
        job = owner.lifecycleScope.launch {
            flow.collect(collector)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        job?.cancel()
        job = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }
}

/** Collects this flow while [lifecycleOwner] is started (see [FlowObserverImpl]). */
fun <T> Flow<T>.flowObserve(lifecycleOwner: LifecycleOwner, collector: suspend (T) -> Unit) =
    FlowObserverImpl(lifecycleOwner, this, FlowCollector { collector(it) })

/** Observes this live data, skipping null values. */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T & Any) -> Unit) {
    observe(owner) { value ->
        if (value != null) observer(value)
    }
}
