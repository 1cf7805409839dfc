package com.renvirix.data.model.foxdrive

/**
 * Outcome of one uploaded file. The server answers per file; an entry without an id failed.
 */
sealed class FoxDriveFileUploadResult(
    open val fullPath: String?,
    open val fileName: String?
) {
    data class Success(
        override val fullPath: String?,
        override val fileName: String?
    ) : FoxDriveFileUploadResult(fullPath, fileName)

    data class Error(
        override val fullPath: String?,
        override val fileName: String?
    ) : FoxDriveFileUploadResult(fullPath, fileName)
}
