package com.renvirix.data.helpers

import android.content.Context
import android.graphics.Bitmap
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.utils.FileUtils
import java.io.File
import java.io.IOException

/**
 * The message files on the device: each message keeps its attachments (and the signature image)
 * in its own folder, see [FileUtils.getMessageDir].
 */
class FileHelper(private val context: Context) {

    /** The message's folder, created when missing; null when the app's files folder is unavailable. */
    fun getMessageDir(messageId: String): File? = FileUtils.getMessageDir(context, messageId)

    /** Paths of the files in the message's folder. */
    fun getFilesForMessage(messageId: String): List<String> = FileUtils.getFilesForMessage(context, messageId)

    /** The files in the message's folder. */
    fun getAttachmentFilesForMessage(messageId: String): List<File> =
        FileUtils.getAttachmentFilesForMessage(context, messageId)

    /** Where the message's signature image is kept; null without a message folder. */
    fun getSignatureMessagePath(messageId: String): String? =
        FileUtils.getSignatureMessagePath(context, messageId)

    fun saveSignatureMessage(messageId: String, bitmap: Bitmap) {
        FileUtils.saveSignatureMessage(context, messageId, bitmap)
    }

    fun deleteSignatureMessage(messageId: String) {
        FileUtils.deleteSignatureMessage(context, messageId)
    }

    /**
     * Puts every attachment into the message's folder (copying those that lie elsewhere, under
     * the attachment's name) and returns the paths to upload. An attachment whose file is missing
     * or cannot be copied is left out.
     */
    fun getFilePathToSend(messageId: String, attachments: List<AttachmentFile>): List<String> {
        val messageDir = getMessageDir(messageId) ?: return attachments.mapNotNull { it.filePath }
        val usedPaths = HashSet<String>()
        return attachments.mapNotNull { attachment ->
            val source = attachment.filePath?.let(::File) ?: return@mapNotNull null
            if (!source.isFile) return@mapNotNull null
            val name = attachment.name?.takeIf { it.isNotBlank() } ?: source.name
            var target = File(messageDir, name)
            var n = 1
            while (!usedPaths.add(target.canonicalPath)) target = File(messageDir, numberedName(name, n++))
            if (source.canonicalPath == target.canonicalPath) return@mapNotNull target.path
            try {
                source.copyTo(target, overwrite = true)
                target.path
            } catch (e: IOException) {
                null
            }
        }
    }

    private fun numberedName(name: String, n: Int): String {
        val dot = name.lastIndexOf('.')
        return if (dot > 0) "${name.substring(0, dot)}_$n${name.substring(dot)}" else "${name}_$n"
    }
}
