/*
 * Syncs a message's downloaded attachments with the remote file list, then lists what is on disk.
 * Each remote file is matched by name, ignoring case, against local paths from FileHelper: a
 * same-size match is kept, a size mismatch is deleted, and anything unmatched is fetched into the
 * message folder. Local files missing from the remote list are then deleted, and the folder's
 * attachment files are returned sorted by name.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.MessageFile
import com.renvirix.data.helpers.FileHelper
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.utils.FileUtils
import java.io.File

class LoadMessageAttachmentsUseCase(
    private val messagesRepository: MessagesRepository,
    private val fileHelper: FileHelper
) : BaseUseCase<ArrayList<AttachmentFile>, LoadMessageAttachmentsUseCase.Params>() {

    override suspend fun run(params: Params): Result<ArrayList<AttachmentFile>> {
        val localfileList = fileHelper.getFilesForMessage(params.messageId)
        val remoteList = messagesRepository.getRemoteMessageFiles(params.messageId)

        // With no remote files, an empty result comes back before any local cleanup, so existing
        // local files stay on disk.
        if (remoteList.isNullOrEmpty()) {
            return Result.Success.Value(arrayListOf())
        }

        val remoteFileNames = ArrayList<String>()

        // Without a message folder nothing can be downloaded, so the result is empty.
        val messageFolder = fileHelper.getMessageDir(params.messageId) ?: return Result.Success.Value(arrayListOf())

        for (remoteFile: MessageFile in remoteList) {
            remoteFileNames.add(remoteFile.name)
            var isExist = false
            // The local list is copied again for every remote file, so an iterator.remove below
            // does not carry over to later remote files.
            val localList = localfileList.toMutableList()
            val iterator = localList.iterator()
            while (iterator.hasNext()) {
                val localFile = File(iterator.next())
                if (localFile.exists() && localFile.name.equals(remoteFile.name, true)) {
                    if (localFile.length() == remoteFile.size) {
                        isExist = true
                        break
                    } else {
                        // Size mismatch: drop the stale local copy so it gets downloaded again
                        if (localFile.delete()) {
                            iterator.remove()
                        }
                        // Whether or not the delete worked, the search stops here with isExist
                        // still false, so the file is requested again.
                        break
                    }
                }
            }
            if (!isExist) {
                messagesRepository.loadMessageFilesIfNeed(params.messageId, remoteFile.name, messageFolder)
            }
        }
        // Local files whose name, ignoring case, is not among the remote names are removed.
        localfileList.forEach { localFilePath ->
            val localFile = File(localFilePath)
            if (localFile.exists() && remoteFileNames.none { it.equals(localFile.name, true) }) {
                FileUtils.deleteRecursively(localFile)
            }
        }
        val files: List<File> = fileHelper.getAttachmentFilesForMessage(params.messageId)
        val result = ArrayList<AttachmentFile>()
        files.forEach { file ->
            result.add(AttachmentFile(file.path, file.length(), file.name))
        }

        if (result.size > 1) {
            result.sortBy { it.name }
        }
        return Result.Success.Value(result)
    }

    data class Params(val messageId: String)
}
