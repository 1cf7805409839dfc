/*
 * Defines the operations a drive-item source for a school class can offer: listing and fetching
 * items, folders, links and notes, uploads and downloads, moves, share links, folder import and
 * portfolio subfolders. Because every body is a default, an implementation compiles while leaving
 * methods out. A caller that reaches a method that is not overridden fails only at run time.
 * FoxDriveRepository in the same package mirrors these methods, but its getItem is non-null and
 * takes a force flag, and its move call is named moveItemToFolder.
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

// Every operation is unsupported unless an implementation overrides it.
interface FoxDriveDataSource {

    /**
     * The default throws instead of returning an empty list, so an unimplemented source can't be
     * mistaken for an empty folder.
     */
    suspend fun getItems(
        schoolClassId: String,
        parentItemId: String?,
        pupilId: String?
    ): List<FoxDriveItems> {
        throw UnsupportedOperationException()
    }

    /**
     * Returns a nullable item and has no force flag, unlike the repository's getItem. Callers get
     * a null pupilId by omitting the argument.
     */
    suspend fun getItem(
        classId: String,
        itemId: String,
        pupilId: String? = null
    ): FoxDriveItems? {
        throw UnsupportedOperationException()
    }

    suspend fun createFolder(folder: FoxDriveFolder) {
        throw UnsupportedOperationException()
    }

    suspend fun updateFolder(folder: FoxDriveFolder) {
        throw UnsupportedOperationException()
    }

    /**
     * id, parentId and classId are all strings, so swapped arguments still compile; parentId is
     * null for an entry at the top level. The same holds for getNote and downloadItem, which share
     * this parameter list.
     */
    suspend fun getLink(
        id: String,
        parentId: String?,
        classId: String,
        size: Long
    ): FoxDriveLink {
        throw UnsupportedOperationException()
    }

    /**
     * updateLink takes the same parameters as createLink with id added first. Both return the
     * resulting FoxDriveItems, not a FoxDriveLink.
     */
    suspend fun createLink(
        folderId: String,
        name: String,
        url: String,
        description: String,
        pupilId: String?
    ): FoxDriveItems {
        throw UnsupportedOperationException()
    }

    suspend fun updateLink(
        id: String,
        folderId: String,
        name: String,
        url: String,
        description: String,
        pupilId: String?
    ): FoxDriveItems {
        throw UnsupportedOperationException()
    }

    suspend fun getNote(
        id: String,
        parentId: String?,
        classId: String,
        size: Long
    ): FoxDriveNote {
        throw UnsupportedOperationException()
    }

    /**
     * Notes follow the link pattern: content takes the place of url and description, and
     * updateNote adds id first.
     */
    suspend fun createNote(
        folderId: String,
        name: String,
        content: String,
        pupilId: String?
    ): FoxDriveItems {
        throw UnsupportedOperationException()
    }

    suspend fun updateNote(
        id: String,
        folderId: String,
        name: String,
        content: String,
        pupilId: String?
    ): FoxDriveItems {
        throw UnsupportedOperationException()
    }

    /**
     * deleteItem identifies the item by id alone, whereas renameItem also needs the parentId.
     */
    suspend fun deleteItem(id: String) {
        throw UnsupportedOperationException()
    }

    suspend fun renameItem(
        parentId: String,
        itemId: String,
        newName: String
    ) {
        throw UnsupportedOperationException()
    }

    suspend fun uploadFiles(
        parentId: String,
        files: List<FoxDriveFile>,
        pupilId: String?
    ): List<FoxDriveFileUploadResult> {
        throw UnsupportedOperationException()
    }

    /**
     * The result is a java.io.File, so the content is read from a local path. The arguments follow
     * getLink's order: id, nullable parentId, classId, size.
     */
    suspend fun downloadItem(
        id: String,
        parentId: String?,
        classId: String,
        size: Long
    ): File {
        throw UnsupportedOperationException()
    }

    /**
     * Looked up by a share-link key, the same linkKey that updateShareLink and deleteShareLink
     * take, rather than by item id.
     */
    suspend fun getDownloadPackageUrl(linkKey: String): DownloadFolderLinkInfo {
        throw UnsupportedOperationException()
    }

    /**
     * The repository names this moveItemToFolder, with the same three parameters in the same
     * order.
     */
    suspend fun moveItemTo(
        sourceFolderId: String,
        fileId: String,
        destinationFolderId: String
    ) {
        throw UnsupportedOperationException()
    }

    suspend fun getFolderParticipants(id: String): List<Participant> {
        throw UnsupportedOperationException()
    }

    /**
     * The parent variant requires a non-null pupilId, while the teacher variant takes only folder
     * and class.
     */
    suspend fun sendDownloadAllParentRequest(
        folderId: String,
        classId: String,
        pupilId: String
    ) {
        throw UnsupportedOperationException()
    }

    suspend fun sendDownloadAllTeacherRequest(folderId: String, classId: String) {
        throw UnsupportedOperationException()
    }

    /**
     * pupilId and parentItemId are null for a class folder (one of no pupil, at the top level).
     */
    suspend fun createShareLink(
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String,
        isImportAllowed: Boolean
    ): FoxDriveShareLink {
        throw UnsupportedOperationException()
    }

    /**
     * The return type is nullable, but the default still throws, so null can only come from an
     * override.
     */
    suspend fun getShareLink(
        itemId: String,
        schoolClassId: String
    ): FoxDriveShareLink? {
        throw UnsupportedOperationException()
    }

    /**
     * Takes a linkKey on top of the coordinates createShareLink uses. deleteShareLink keeps those
     * coordinates, drops isImportAllowed and returns nothing.
     */
    suspend fun updateShareLink(
        linkKey: String,
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String,
        isImportAllowed: Boolean
    ): FoxDriveShareLink {
        throw UnsupportedOperationException()
    }

    suspend fun deleteShareLink(
        linkKey: String,
        itemId: String,
        parentItemId: String?,
        pupilId: String?,
        schoolClassId: String
    ) {
        throw UnsupportedOperationException()
    }

    /**
     * The destination folderId is nullable. importFolderRename takes the same parameters plus a
     * nullable renameTo.
     */
    suspend fun importFolder(link: String, folderId: String?, classId: String) {
        throw UnsupportedOperationException()
    }

    suspend fun importFolderRename(
        link: String,
        folderId: String?,
        classId: String,
        renameTo: String?
    ) {
        throw UnsupportedOperationException()
    }

    /**
     * Maps a portfolio subfolder id to a PortfolioRootFolderId. The portfolio create and update
     * calls take a non-null parentItemId and no pupilId, unlike the link and note calls.
     */
    suspend fun getPortfolioParentFolderId(subfolderId: String): PortfolioRootFolderId {
        throw UnsupportedOperationException()
    }

    suspend fun updatePortfolioSubfolder(
        id: String,
        parentItemId: String,
        name: String,
        schoolClassId: String
    ): FoxDriveItems {
        throw UnsupportedOperationException()
    }

    suspend fun createPortfolioSubfolder(
        parentItemId: String,
        name: String,
        schoolClassId: String
    ): FoxDriveItems {
        throw UnsupportedOperationException()
    }
}
