package com.renvirix.data.loaders

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.renvirix.data.entities.MessagesInfo
import com.renvirix.data.facades.PersistenceFacade_
import com.renvirix.data.facades.RemoteFacade_

/**
 * Loads the message [messageId] from the local store, pulled from the server first when
 * [withSync]; null when the store does not hold it.
 */
class MessageDetailsLoader(
    context: Context,
    private val messageId: String?,
    private val withSync: Boolean
) : AsyncTaskLoader<MessagesInfo>(context) {

    override fun onStartLoading() = forceLoad()

    override fun loadInBackground(): MessagesInfo? {
        if (withSync) RemoteFacade_.getInstance_(context).syncMessage(messageId, false)
        val message = PersistenceFacade_.getInstance_(context).getMessagesById(messageId) ?: return null
        return MessagesInfo().apply { this.message = message }
    }
}
