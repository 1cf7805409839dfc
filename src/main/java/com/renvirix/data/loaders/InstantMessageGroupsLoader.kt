package com.renvirix.data.loaders

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.renvirix.data.entities.InstantMessageGroups
import com.renvirix.data.facades.PersistenceFacade_
import com.renvirix.data.facades.RemoteFacade_

/**
 * Pulls the answer groups of the message [messageId] and loads those of the current class (a
 * teacher) or child (a parent), newest first.
 */
class InstantMessageGroupsLoader(
    context: Context,
    private val messageId: String?
) : AsyncTaskLoader<MutableList<InstantMessageGroups>>(context) {

    override fun onStartLoading() = forceLoad()

    override fun loadInBackground(): MutableList<InstantMessageGroups> {
        RemoteFacade_.getInstance_(context).syncInstantMessageGroups(messageId)
        return PersistenceFacade_.getInstance_(context).getInstantMessageGroups(messageId)
    }
}
