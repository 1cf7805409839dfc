package com.renvirix.presentation.screen.deepLinks.main

import android.net.Uri
import com.renvirix.data.enums.RoleType
import com.renvirix.data.helpers.LinkParseHelper
import com.renvirix.domain.common.SetInventoryIdsUseCase
import com.renvirix.domain.common.SetSchoolUseCase
import com.renvirix.event_queue.DownloadFolderEvent
import com.renvirix.presentation.model.main.DeepLinkData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A permission result that arrives sooner than this after the request was launched came without a
 * dialog (the system answered at once), so it counts as skipped.
 */
internal const val PERMISSIONS_REQUEST_TIMEOUT: Long = 500L

/** Parses the link off the main thread; null for a link the app does not handle. */
internal suspend fun DeepLinksViewModel.intentFromLinkAsync(uri: Uri): DeepLinkData? =
    withContext(Dispatchers.Default) { LinkParseHelper.getIntentFromLink(uri) }

/**
 * Stores the class or child of a link as the current one. Selections run in the order the links
 * made them.
 */
internal suspend fun DeepLinksViewModel.setCurrentInventoryTask(
    inventoryId: String,
    classId: String?,
    childId: String?,
    role: RoleType,
) {
    eventQueue.runInOrder {
        setInventoryIdsUseCase(
            SetInventoryIdsUseCase.Params(
                inventoryId = inventoryId,
                classId = classId.orEmpty(),
                schoolId = "",
                pupilId = childId?.takeIf { it.isNotBlank() },
                activeRole = role,
            )
        )
    }
}

/** Stores the first class (or else child) of the school as the current one. */
internal suspend fun DeepLinksViewModel.setCurrentSchoolTask(schoolId: String) {
    eventQueue.runInOrder {
        setSchoolUseCase(SetSchoolUseCase.Params(schoolId))
    }
}

/**
 * A link to a child selects the child (parent role, the child's id is its inventory id); a link
 * to a class selects the class (teacher role).
 */
internal suspend fun DeepLinksViewModel.setCurrentInventoryJobTask(childId: String?, classId: String?) {
    val child = childId?.takeIf { it.isNotBlank() }
    when {
        child != null -> setCurrentInventory(classId, child, RoleType.PARENT, child).join()
        !classId.isNullOrBlank() -> setCurrentInventory(classId, null, RoleType.TEACHER, classId).join()
    }
}

/**
 * A download link: without a session the user logs in first; otherwise the download is queued
 * for the drive's download screen and the main screen opens.
 */
internal fun DeepLinksViewModel.downloadNavigationTask(
    isPermissionsGranted: Boolean,
    downloadKey: String,
    isAuthorized: Boolean,
) {
    if (!isAuthorized) {
        unauthorizedActionLiveData.value = Any()
        return
    }
    eventQueue.send(DownloadFolderEvent(downloadKey, isPermissionsGranted))
    homeScreenActionLiveData.value = Any()
}
