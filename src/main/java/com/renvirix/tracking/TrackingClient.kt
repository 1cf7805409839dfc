package com.renvirix.tracking

import android.content.Context
import android.util.Log
import java.util.Date

/**
 * Local usage tracking: events are written to the log and the most recent ones are kept in
 * memory (see [recentEvents]). No analytics service is contacted.
 */
class TrackingClient(context: Context) {

    private val packageName: String = context.applicationContext?.packageName ?: context.packageName

    private val events = ArrayDeque<TrackedEvent>()

    /** One tracked event with the time it was tracked. */
    data class TrackedEvent(val name: String, val time: Date, val properties: Map<String, String>)

    fun trackEvent(event: TrackingEvent) {
        track(event.name, emptyMap())
    }

    /** Tracks an error with its message; used for failures worth counting but not showing. */
    fun trackError(name: String, throwable: Throwable?) {
        track("error_$name", mapOf("message" to (throwable?.message ?: throwable?.javaClass?.name ?: "")))
    }

    /** Tracks a free-form event, e.g. a log line sent on request. */
    fun track(name: String, properties: Map<String, String>) {
        val tracked = TrackedEvent(name, Date(), properties)
        synchronized(events) {
            events.addLast(tracked)
            while (events.size > MAX_KEPT_EVENTS) events.removeFirst()
        }
        if (properties.isEmpty()) {
            Log.i(TAG, "[$packageName] $name")
        } else {
            Log.i(TAG, "[$packageName] $name $properties")
        }
    }

    /** The events tracked so far in this process, oldest first (at most [MAX_KEPT_EVENTS]). */
    fun recentEvents(): List<TrackedEvent> = synchronized(events) { events.toList() }

    companion object {
        private const val TAG = "Tracking"
        const val MAX_KEPT_EVENTS = 200
    }
}
