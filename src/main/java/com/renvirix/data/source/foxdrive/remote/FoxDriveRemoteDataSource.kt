package com.renvirix.data.source.foxdrive.remote

import com.renvirix.data.entities.FoxDriveItems
import com.renvirix.data.entities.Participant
import com.renvirix.data.entities.PortfolioRootFolderId
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.foxdrive.DownloadFolderLinkInfo
import com.renvirix.data.model.foxdrive.FoxDriveFile
import com.renvirix.data.model.foxdrive.FoxDriveFileUploadResult
import com.renvirix.data.model.foxdrive.FoxDriveFolder
import com.renvirix.data.model.foxdrive.FoxDriveLink
import com.renvirix.data.model.foxdrive.FoxDriveNote
import com.renvirix.data.model.foxdrive.FoxDriveShareLink
import com.renvirix.data.source.foxdrive.FoxDriveDataSource
import com.renvirix.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The drive on the server: entries are pulled into the local store (the FoxDriveItems table) and
 * read back from it; everything else goes through the remote facade's custom APIs and, for file
 * uploads and downloads, its Retrofit file service. Every call runs on Dispatchers.IO because the
 * facades block.
 */
class FoxDriveRemoteDataSource(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : FoxDriveDataSource {

    /** A level's sync clears its stored entries before it pulls them: one sync and read runs at a time. */
    private val syncLock = Mutex()

    /**
     * Pulls the level afresh (a null or empty parent: the class's top level) and reads it back
     * as the local data source does.
     */
    override suspend fun getItems(
        schoolClassId: String,
        parentItemId: String?,
        pupilId: String?
    ): List<FoxDriveItems> = withContext(Dispatchers.IO) {
        syncLock.withLock {
            remoteFacade.syncFoxDriveItems(schoolClassId, parentItemId?.ifEmpty { null }, pupilId?.ifEmpty { null })
            persistenceFacade.getFoxDriveItemsList(schoolClassId, parentItemId, pupilId).orEmpty()
        }
    }

    /** Pulls the one entry afresh; null when the server has no such entry (or the user may not see it). */
    override suspend fun getItem(classId: String, itemId: String, pupilId: String?): FoxDriveItems? =
        withContext(Dispatchers.IO) {
            syncLock.withLock {
                remoteFacade.syncFoxDriveItem(classId, itemId)
                persistenceFacade.getFoxDriveItem(itemId)
            }
        }

    override suspend fun createFolder(folder: FoxDriveFolder) = withContext(Dispatchers.IO) {
        remoteFacade.createFoxDriveFolder(folder)
    }

    override suspend fun updateFolder(folder: FoxDriveFolder) = withContext(Dispatchers.IO) {
        remoteFacade.updateFoxDriveFolder(folder)
    }

    override suspend fun getLink(id: String, parentId: String?, classId: String, size: Long): FoxDriveLink =
        withContext(Dispatchers.IO) {
            remoteFacade.getFoxDriveLink(folderOf(id, parentId), id)
                ?: throw RemoteFacadeException(404, "")
        }

    override suspend fun createLink(
        folderId: String,
        name: String,
        url: String,
        description: String,
        pupilId: String?
    ): FoxDriveItems = withContext(Dispatchers.IO) {
        remoteFacade.createFoxDriveLink(folderId, name, url, description, pupilId)
            ?: throw RemoteFacadeException(0, "")
    }

    override suspend fun updateLink(
        id: String,
        folderId: String,
        name: String,
        url: String,
        description: String,
        pupilId: String?
    ): FoxDriveItems = withContext(Dispatchers.IO) {
        remoteFacade.updateFoxDriveLink(folderId, id, name, url, description, pupilId)
            ?: throw RemoteFacadeException(0, "")
    }

    override suspend fun getNote(id: String, parentId: String?, classId: String, size: Long): FoxDriveNote =
        withContext(Dispatchers.IO) {
            remoteFacade.getFoxDriveNote(folderOf(id, parentId), id)
                ?: throw RemoteFacadeException(404, "")
        }

    override suspend fun createNote(
        folderId: String,
        name: String,
        content: String,
        pupilId: String?
    ): FoxDriveItems = withContext(Dispatchers.IO) {
        remoteFacade.createFoxDriveNote(folderId, name, content, pupilId)
            ?: throw RemoteFacadeException(0, "")
    }

    override suspend fun updateNote(
        id: String,
        folderId: String,
        name: String,
        content: String,
        pupilId: String?
    ): FoxDriveItems = withContext(Dispatchers.IO) {
        remoteFacade.updateFoxDriveNote(folderId, id, name, content, pupilId)
            ?: throw RemoteFacadeException(0, "")
    }

    /** Deletes on the server, then drops the local copy so that a local read no longer lists it. */
    override suspend fun deleteItem(id: String) = withContext(Dispatchers.IO) {
        remoteFacade.deleteFoxDriveItem(id)
        persistenceFacade.deleteLocalFoxDriveItem(id)
    }

    /** The rename API is addressed by the entry's class, taken from the stored entry or its folder. */
    override suspend fun renameItem(parentId: String, itemId: String, newName: String) = withContext(Dispatchers.IO) {
        val classId = persistenceFacade.getFoxDriveItem(itemId)?.schoolClassId
            ?: parentId.takeIf { it.isNotEmpty() }?.let { persistenceFacade.getFoxDriveItem(it)?.schoolClassId }
            ?: throw RemoteFacadeException(404, "")
        remoteFacade.renameFoxDriveItem(classId, itemId, newName)
    }

    override suspend fun uploadFiles(
        parentId: String,
        files: List<FoxDriveFile>,
        pupilId: String?
    ): List<FoxDriveFileUploadResult> = withContext(Dispatchers.IO) {
        remoteFacade.uploadFileToFoxDrive(parentId, files, pupilId?.ifEmpty { null })
    }

    /**
     * Downloads into the class's drive folder under the entry's name (a copy of the right size on
     * disk is used as it is).
     */
    override suspend fun downloadItem(id: String, parentId: String?, classId: String, size: Long): File =
        withContext(Dispatchers.IO) {
            val name = persistenceFacade.getFoxDriveItem(id)?.name?.takeIf { it.isNotEmpty() } ?: id
            File(remoteFacade.downloadFoxDriveItem(classId, id, name, size, false))
        }

    override suspend fun getDownloadPackageUrl(linkKey: String): DownloadFolderLinkInfo = withContext(Dispatchers.IO) {
        remoteFacade.getFoxDriveDownloadPackage(linkKey) ?: throw RemoteFacadeException(404, "")
    }

    /** The moved entry leaves the source folder, so its local copy (listed there) is dropped. */
    override suspend fun moveItemTo(sourceFolderId: String, fileId: String, destinationFolderId: String) =
        withContext(Dispatchers.IO) {
            remoteFacade.moveFoxDriveItem(sourceFolderId, fileId, destinationFolderId)
            persistenceFacade.deleteLocalFoxDriveItem(fileId)
        }

    override suspend fun getFolderParticipants(id: String): List<Participant> = withContext(Dispatchers.IO) {
        remoteFacade.getFoxDriveFolderParticipants(id)?.toList().orEmpty()
    }

    override suspend fun sendDownloadAllParentRequest(folderId: String, classId: String, pupilId: String) =
        withContext(Dispatchers.IO) {
            remoteFacade.requestFoxDriveDownloadAll(folderId, classId, pupilId)
        }

    override suspend fun sendDownloadAllTeacherRequest(folderId: String, classId: String) =
        withContext(Dispatchers.IO) {
            remoteFacade.requestFoxDriveDownloadAll(folderId, classId, null)
        }

    override suspend fun createShareLink(
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String,
        isImportAllowed: Boolean
    ): FoxDriveShareLink = withContext(Dispatchers.IO) {
        remoteFacade.createFoxDriveShareLink(itemId, parentItemId, pupilId, schoolClassId, isImportAllowed)
            ?: throw RemoteFacadeException(0, "")
    }

    /** Null when the folder has no share link (the server answers 404 or nothing). */
    override suspend fun getShareLink(itemId: String, schoolClassId: String): FoxDriveShareLink? =
        withContext(Dispatchers.IO) {
            try {
                remoteFacade.getFoxDriveShareLink(itemId, schoolClassId)
            } catch (e: Exception) {
                if (CommonUtils.getStatusCode(e) == 404) null else throw e
            }
        }

    override suspend fun updateShareLink(
        linkKey: String,
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String,
        isImportAllowed: Boolean
    ): FoxDriveShareLink = withContext(Dispatchers.IO) {
        remoteFacade.updateFoxDriveShareLink(linkKey, itemId, parentItemId, pupilId, schoolClassId, isImportAllowed)
            ?: throw RemoteFacadeException(0, "")
    }

    override suspend fun deleteShareLink(
        linkKey: String,
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String
    ) = withContext(Dispatchers.IO) {
        remoteFacade.deleteFoxDriveShareLink(linkKey, itemId, parentItemId, pupilId, schoolClassId)
    }

    override suspend fun importFolder(link: String, folderId: String?, classId: String) {
        importFolderRename(link, folderId, classId, null)
    }

    override suspend fun importFolderRename(link: String, folderId: String?, classId: String, renameTo: String?) {
        withContext(Dispatchers.IO) {
            remoteFacade.importFoxDriveFolder(link, folderId, classId, renameTo)
        }
    }

    override suspend fun getPortfolioParentFolderId(subfolderId: String): PortfolioRootFolderId =
        withContext(Dispatchers.IO) {
            remoteFacade.getPortfolioRootFolderId(subfolderId) ?: throw RemoteFacadeException(404, "")
        }

    override suspend fun updatePortfolioSubfolder(
        id: String,
        parentItemId: String,
        name: String,
        schoolClassId: String
    ): FoxDriveItems = withContext(Dispatchers.IO) {
        remoteFacade.updatePortfolioSubfolder(id, parentItemId, name, schoolClassId)
            ?: throw RemoteFacadeException(0, "")
    }

    override suspend fun createPortfolioSubfolder(
        parentItemId: String,
        name: String,
        schoolClassId: String
    ): FoxDriveItems = withContext(Dispatchers.IO) {
        remoteFacade.createPortfolioSubfolder(parentItemId, name, schoolClassId)
            ?: throw RemoteFacadeException(0, "")
    }

    /** The folder of a link or note: the one given, else the stored entry's. */
    private fun folderOf(id: String, parentId: String?): String =
        parentId?.takeIf { it.isNotEmpty() }
            ?: persistenceFacade.getFoxDriveItem(id)?.parentItemId
            ?: throw RemoteFacadeException(404, "")
}
