package com.renvirix.event_queue

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * App-wide queue (one per container). [runInOrder] runs tasks one after another, so selections
 * made by links never interleave; [send] queues a one-shot event for the screen that handles it,
 * which reads [events] once it is shown (each event is delivered to one collector, once).
 */
class EventQueue {

    private val mutex = Mutex()

    private val channel = Channel<Any>(Channel.UNLIMITED)

    val events: Flow<Any> = channel.receiveAsFlow()

    suspend fun <T> runInOrder(task: suspend () -> T): T = mutex.withLock { task() }

    fun send(event: Any) {
        channel.trySend(event)
    }
}

/**
 * A download link was opened by a signed-in user: the drive's download screen fetches the package
 * [downloadKey]; [isStoragePermissionGranted] tells whether it may save to shared storage.
 */
data class DownloadFolderEvent(
    val downloadKey: String,
    val isStoragePermissionGranted: Boolean,
)
