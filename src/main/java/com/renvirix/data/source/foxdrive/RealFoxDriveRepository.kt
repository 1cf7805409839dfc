/*
 * Delegates each FoxDriveRepository call to one of two FoxDriveDataSource instances, passing
 * arguments and results through unchanged. Threading and error mapping are therefore left to the
 * data sources. Only getItems and getItem consult local. Links, notes, downloads, share links,
 * imports and portfolio folders are read and written through remote alone. This class itself never
 * writes server results into local, so a forced read does not refresh the store here.
 */
package com.renvirix.data.source.foxdrive

import com.renvirix.data.entities.FoxDriveItems
import com.renvirix.data.entities.Participant
import com.renvirix.data.entities.PortfolioRootFolderId
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.foxdrive.DownloadFolderLinkInfo
import com.renvirix.data.model.foxdrive.FoxDriveFile
import com.renvirix.data.model.foxdrive.FoxDriveFileUploadResult
import com.renvirix.data.model.foxdrive.FoxDriveFolder
import com.renvirix.data.model.foxdrive.FoxDriveLink
import com.renvirix.data.model.foxdrive.FoxDriveNote
import com.renvirix.data.model.foxdrive.FoxDriveShareLink
import java.io.File

/**
 * Reads of entries use the local store unless forced (or when it holds nothing), falling back to
 * the server; every change goes to the server.
 */
class RealFoxDriveRepository(
    private val local: FoxDriveDataSource,
    private val remote: FoxDriveDataSource
) : FoxDriveRepository {

    /**
     * force skips the store. Otherwise an empty local list falls back to the server, so a folder
     * that is empty on the server is fetched remotely on every call.
     */
    override suspend fun getItems(
        schoolClassId: String,
        parentItemId: String?,
        pupilId: String?,
        force: Boolean
    ): List<FoxDriveItems> =
        if (force) remote.getItems(schoolClassId, parentItemId, pupilId)
        else local.getItems(schoolClassId, parentItemId, pupilId)
            .ifEmpty { remote.getItems(schoolClassId, parentItemId, pupilId) }

    /** An entry neither stored nor on the server is a 404 RemoteFacadeException. */
    override suspend fun getItem(
        classId: String,
        itemId: String,
        pupilId: String?,
        force: Boolean
    ): FoxDriveItems =
        (if (force) remote.getItem(classId, itemId, pupilId)
        else local.getItem(classId, itemId, pupilId) ?: remote.getItem(classId, itemId, pupilId))
            ?: throw RemoteFacadeException(404, "")

    /**
     * Folder changes go only to remote; no local entry is written here.
     */
    override suspend fun createFolder(folder: FoxDriveFolder) = remote.createFolder(folder)

    override suspend fun updateFolder(folder: FoxDriveFolder) = remote.updateFolder(folder)

    /**
     * Even without a force flag, links are read from remote; size is passed on as given.
     */
    override suspend fun getLink(id: String, parentId: String?, classId: String, size: Long): FoxDriveLink =
        remote.getLink(id, parentId, classId, size)

    /**
     * The created entry comes back from remote as a FoxDriveItems.
     */
    override suspend fun createLink(
        folderId: String,
        name: String,
        url: String,
        description: String,
        pupilId: String?
    ): FoxDriveItems = remote.createLink(folderId, name, url, description, pupilId)

    /**
     * An update sends the full set of fields again, not only the changed ones.
     */
    override suspend fun updateLink(
        id: String,
        folderId: String,
        name: String,
        url: String,
        description: String,
        pupilId: String?
    ): FoxDriveItems = remote.updateLink(id, folderId, name, url, description, pupilId)

    /**
     * Notes, like links, skip the local store.
     */
    override suspend fun getNote(id: String, parentId: String?, classId: String, size: Long): FoxDriveNote =
        remote.getNote(id, parentId, classId, size)

    override suspend fun createNote(
        folderId: String,
        name: String,
        content: String,
        pupilId: String?
    ): FoxDriveItems = remote.createNote(folderId, name, content, pupilId)

    override suspend fun updateNote(
        id: String,
        folderId: String,
        name: String,
        content: String,
        pupilId: String?
    ): FoxDriveItems = remote.updateNote(id, folderId, name, content, pupilId)

    /**
     * The delete goes only to remote; no local entry is removed by this class.
     */
    override suspend fun deleteItem(id: String) = remote.deleteItem(id)

    /**
     * Argument order is parentId, itemId, newName, the same as the data source takes.
     */
    override suspend fun renameItem(parentId: String, itemId: String, newName: String) =
        remote.renameItem(parentId, itemId, newName)

    /**
     * Returns one result list from remote for the whole batch of files.
     */
    override suspend fun uploadFiles(
        parentId: String,
        files: List<FoxDriveFile>,
        pupilId: String?
    ): List<FoxDriveFileUploadResult> = remote.uploadFiles(parentId, files, pupilId)

    /**
     * The File answered by remote is returned as is.
     */
    override suspend fun downloadItem(id: String, parentId: String?, classId: String, size: Long): File =
        remote.downloadItem(id, parentId, classId, size)

    override suspend fun getDownloadPackageUrl(linkKey: String): DownloadFolderLinkInfo =
        remote.getDownloadPackageUrl(linkKey)

    /**
     * The repository name differs from the data source's moveItemTo, but the arguments keep the
     * same order.
     */
    override suspend fun moveItemToFolder(sourceFolderId: String, fileId: String, destinationFolderId: String) =
        remote.moveItemTo(sourceFolderId, fileId, destinationFolderId)

    override suspend fun getFolderParticipants(id: String): List<Participant> = remote.getFolderParticipants(id)

    /**
     * The parent request needs a pupilId; the teacher request below takes only the folder and
     * class.
     */
    override suspend fun sendDownloadAllParentRequest(folderId: String, classId: String, pupilId: String) =
        remote.sendDownloadAllParentRequest(folderId, classId, pupilId)

    override suspend fun sendDownloadAllTeacherRequest(folderId: String, classId: String) =
        remote.sendDownloadAllTeacherRequest(folderId, classId)

    override suspend fun createShareLink(
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String,
        isImportAllowed: Boolean
    ): FoxDriveShareLink = remote.createShareLink(itemId, parentItemId, pupilId, schoolClassId, isImportAllowed)

    /**
     * The answer is nullable and is passed on without a check.
     */
    override suspend fun getShareLink(itemId: String, schoolClassId: String): FoxDriveShareLink? =
        remote.getShareLink(itemId, schoolClassId)

    /**
     * Besides the item fields, linkKey names which share link to change.
     */
    override suspend fun updateShareLink(
        linkKey: String,
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String,
        isImportAllowed: Boolean
    ): FoxDriveShareLink =
        remote.updateShareLink(linkKey, itemId, parentItemId, pupilId, schoolClassId, isImportAllowed)

    /**
     * Deletion takes the same item fields as the update, minus isImportAllowed.
     */
    override suspend fun deleteShareLink(
        linkKey: String,
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String
    ) = remote.deleteShareLink(linkKey, itemId, parentItemId, pupilId, schoolClassId)

    /**
     * folderId may be null; it is passed to remote unchanged.
     */
    override suspend fun importFolder(link: String, folderId: String?, classId: String) =
        remote.importFolder(link, folderId, classId)

    /**
     * Same as importFolder, plus a nullable renameTo.
     */
    override suspend fun importFolderRename(link: String, folderId: String?, classId: String, renameTo: String?) =
        remote.importFolderRename(link, folderId, classId, renameTo)

    /**
     * Looks up the portfolio root of a subfolder through remote.
     */
    override suspend fun getPortfolioParentFolderId(subfolderId: String): PortfolioRootFolderId =
        remote.getPortfolioParentFolderId(subfolderId)

    /**
     * The subfolder update also takes the parent id and the class id.
     */
    override suspend fun updatePortfolioSubfolder(
        id: String,
        parentItemId: String,
        name: String,
        schoolClassId: String
    ): FoxDriveItems = remote.updatePortfolioSubfolder(id, parentItemId, name, schoolClassId)

    /**
     * The new subfolder comes back from remote as a FoxDriveItems.
     */
    override suspend fun createPortfolioSubfolder(
        parentItemId: String,
        name: String,
        schoolClassId: String
    ): FoxDriveItems = remote.createPortfolioSubfolder(parentItemId, name, schoolClassId)
}
