/*
 * Serves a school's info and news items from the local store, pulling them from the server when
 * the store has none or a sync is asked for. Each stored row becomes a SchoolInfo model, and the
 * list is sorted by its order. Attachments are stored as one JSON text column, which
 * parseAttachments splits into one string per entry. Attachment downloads go straight to the
 * remote side and come back as a file path.
 */
package com.renvirix.data.source.schoolinfo

import com.renvirix.data.entities.SchoolInfoItems
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.model.schoolinfo.SchoolInfo
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealSchoolInfoRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : SchoolInfoRepository {

    override suspend fun getSchoolInfoList(schoolId: String, withSync: Boolean): List<SchoolInfo> =
        withContext(Dispatchers.IO) {
            // With withSync the list starts empty, so the check below forces a pull; otherwise the
            // stored items are tried first.
            var items = if (withSync) emptyList() else persistenceFacade.getSchoolInfoItems(schoolId).orEmpty()
            // This is reached on withSync or when the store is empty. The store is read again
            // after the pull, and an empty result stays empty.
            if (items.isEmpty()) {
                remoteFacade.syncSchoolInfoItems(schoolId)
                items = persistenceFacade.getSchoolInfoItems(schoolId).orEmpty()
            }
            // sortedBy is stable, so items with equal order keep their stored order; for example,
            // orders 3, 1, 1 come out as 1, 1, 3.
            items.sortedBy { it.order }.map { it.toSchoolInfo() }
        }

    override suspend fun downloadSchoolInfoAttachment(
        schoolId: String,
        schoolInfoId: String,
        attachmentId: String,
        attachmentName: String
    ): String = withContext(Dispatchers.IO) {
        // A null from the remote side becomes "", the failure value the interface documents.
        remoteFacade.downloadSchoolInfoAttachment(schoolId, schoolInfoId, attachmentId, attachmentName).orEmpty()
    }

    private fun SchoolInfoItems.toSchoolInfo() = SchoolInfo(
        id = id,
        schoolId = schoolId,
        itemType = itemType,
        title = title,
        content = content,
        actionText = actionText,
        order = order,
        lastEditedDate = lastEditedDate,
        attachments = parseAttachments(attachments),
        attachmentsCount = attachmentsCount
    )

    /** The column holds a JSON array; each entry is kept as its text (a string, or the JSON of an object). */
    private fun parseAttachments(json: String?): List<String> {
        // Null, "" or whitespace-only text means no attachments.
        if (json.isNullOrBlank()) return emptyList()
        return try {
            // For example, ["a.pdf",{"id":"7"}] gives "a.pdf" and {"id":"7"}, and a number entry 5
            // gives "5".
            val element = JsonParser.parseString(json)
            // A JSON value that is not an array is kept whole as a single entry.
            if (!element.isJsonArray) return listOf(json)
            element.asJsonArray.map { if (it.isJsonPrimitive) it.asString else it.toString() }
        } catch (e: Exception) {
            // Text that is not valid JSON makes the parser throw; it is kept as one entry instead
            // of failing the whole list.
            listOf(json)
        }
    }
}
