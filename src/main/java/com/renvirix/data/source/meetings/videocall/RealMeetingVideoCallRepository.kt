/*
 * Fetches a booked slot's video room link from the server on the IO dispatcher. A null answer
 * becomes a RemoteFacadeException with status 404, so callers get either a non-null String or an
 * exception.
 */
package com.renvirix.data.source.meetings.videocall

import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealMeetingVideoCallRepository(
    private val remoteFacade: RemoteFacade
) : MeetingVideoCallRepository {

    override suspend fun getMeetingVideoConferenceLink(slotId: String): String = withContext(Dispatchers.IO) {
        // The facade answers null when the call failed.
        remoteFacade.getMeetingVideoConferenceLink(slotId) ?: throw RemoteFacadeException(404, "")
    }
}
