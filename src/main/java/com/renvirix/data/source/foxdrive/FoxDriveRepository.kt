/*
 * Declares the drive operations for school classes with no default bodies, so every implementation
 * must supply each one. The method set mirrors FoxDriveDataSource in the same package, with a few
 * differences. getItems and getItem take a force flag that defaults to false, getItem returns a
 * non-null FoxDriveItems, and the move call is named moveItemToFolder. Whether calls go through a
 * cache, and what force changes, is left to the implementation.
 */
package com.renvirix.data.source.foxdrive

import com.renvirix.data.entities.FoxDriveItems
import com.renvirix.data.entities.Participant
import com.renvirix.data.entities.PortfolioRootFolderId
import com.renvirix.data.model.foxdrive.DownloadFolderLinkInfo
import com.renvirix.data.model.foxdrive.FoxDriveFile
import com.renvirix.data.model.foxdrive.FoxDriveFileUploadResult
import com.renvirix.data.model.foxdrive.FoxDriveFolder
import com.renvirix.data.model.foxdrive.FoxDriveLink
import com.renvirix.data.model.foxdrive.FoxDriveNote
import com.renvirix.data.model.foxdrive.FoxDriveShareLink
import java.io.File

interface FoxDriveRepository {

    /**
     * force is the last parameter and has a default, so callers that omit it pass false and can
     * set it by name without reordering the others.
     */
    suspend fun getItems(
        schoolClassId: String,
        parentItemId: String?,
        pupilId: String?,
        force: Boolean = false
    ): List<FoxDriveItems>

    /**
     * The result is non-null, so where the data source's getItem yields null, an implementation
     * must throw or supply an item.
     */
    suspend fun getItem(
        classId: String,
        itemId: String,
        pupilId: String? = null,
        force: Boolean = false
    ): FoxDriveItems

    suspend fun createFolder(folder: FoxDriveFolder)

    suspend fun updateFolder(folder: FoxDriveFolder)

    /**
     * getLink, getNote and downloadItem share one order: id, nullable parentId, classId, size.
     */
    suspend fun getLink(
        id: String,
        parentId: String?,
        classId: String,
        size: Long
    ): FoxDriveLink

    suspend fun createLink(
        folderId: String,
        name: String,
        url: String,
        description: String,
        pupilId: String?
    ): FoxDriveItems

    suspend fun updateLink(
        id: String,
        folderId: String,
        name: String,
        url: String,
        description: String,
        pupilId: String?
    ): FoxDriveItems

    suspend fun getNote(
        id: String,
        parentId: String?,
        classId: String,
        size: Long
    ): FoxDriveNote

    suspend fun createNote(
        folderId: String,
        name: String,
        content: String,
        pupilId: String?
    ): FoxDriveItems

    suspend fun updateNote(
        id: String,
        folderId: String,
        name: String,
        content: String,
        pupilId: String?
    ): FoxDriveItems

    /**
     * The item is identified by id alone, with no folder or class.
     */
    suspend fun deleteItem(id: String)

    suspend fun renameItem(
        parentId: String,
        itemId: String,
        newName: String
    )

    /**
     * pupilId is nullable here, as it is for link and note creation.
     */
    suspend fun uploadFiles(
        parentId: String,
        files: List<FoxDriveFile>,
        pupilId: String?,
    ): List<FoxDriveFileUploadResult>

    suspend fun downloadItem(
        id: String,
        parentId: String?,
        classId: String,
        size: Long
    ): File

    suspend fun getDownloadPackageUrl(linkKey: String): DownloadFolderLinkInfo

    /**
     * Takes the same three parameters, in the same order, as the data source's moveItemTo.
     */
    suspend fun moveItemToFolder(
        sourceFolderId: String,
        fileId: String,
        destinationFolderId: String
    )

    suspend fun getFolderParticipants(id: String): List<Participant>

    /**
     * Requires a pupilId, whereas sendDownloadAllTeacherRequest takes only folder and class.
     */
    suspend fun sendDownloadAllParentRequest(
        folderId: String,
        classId: String,
        pupilId: String
    )

    suspend fun sendDownloadAllTeacherRequest(folderId: String, classId: String)

    suspend fun createShareLink(
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String,
        isImportAllowed: Boolean
    ): FoxDriveShareLink

    /**
     * No pupilId is passed here, although createShareLink, updateShareLink and deleteShareLink
     * take one. Null when the folder has no share link.
     */
    suspend fun getShareLink(itemId: String, schoolClassId: String): FoxDriveShareLink?

    suspend fun updateShareLink(
        linkKey: String,
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String,
        isImportAllowed: Boolean
    ): FoxDriveShareLink

    /**
     * Takes the share link's linkKey plus the item coordinates, but no isImportAllowed, and
     * returns nothing.
     */
    suspend fun deleteShareLink(
        linkKey: String,
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String
    )

    /**
     * Both import calls take the link string and a nullable destination folderId, and only the
     * rename variant adds a nullable renameTo.
     */
    suspend fun importFolder(link: String, folderId: String?, classId: String)
    suspend fun importFolderRename(link: String, folderId: String?, classId: String, renameTo: String?)

    /**
     * The portfolio calls take a non-null parentItemId and schoolClassId and no pupilId.
     */
    suspend fun getPortfolioParentFolderId(subfolderId: String): PortfolioRootFolderId
    suspend fun updatePortfolioSubfolder(
        id: String,
        parentItemId: String,
        name: String,
        schoolClassId: String
    ): FoxDriveItems

    suspend fun createPortfolioSubfolder(
        parentItemId: String,
        name: String,
        schoolClassId: String
    ): FoxDriveItems
}
