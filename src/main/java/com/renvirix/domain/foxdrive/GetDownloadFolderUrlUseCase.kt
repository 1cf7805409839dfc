/*
 * Builds what a client needs to download a drive package: its URL, request headers and a file
 * name. The auth token is chosen from the stored tokens by the active role, and the repository
 * supplies the location and file name for the download key.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.foxdrive.DownloadInfo
import kotlinx.coroutines.flow.first

class GetDownloadFolderUrlUseCase(
    private val foxDriveRepository: FoxDriveRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<DownloadInfo, GetDownloadFolderUrlUseCase.Params>() {

    data class Params(
        val downloadKey: String
    )

    override suspend fun run(params: Params): Result<DownloadInfo> {
        val tokens = settingsRepository.getTokens()
        val activeRole = settingsRepository.getActiveRole().first()
        val token = tokens[activeRole]
        /**
         * The headers pair a fixed API version with the active role's token. If no token is stored
         * for that role, the auth header is sent with an empty value.
         */
        val header = listOf(
            DownloadInfo.Header(key = "ZUMO-API-VERSION", value = "2.0.0"),
            DownloadInfo.Header(key = "X-ZUMO-AUTH", value = token ?: "")
        )

        val downloadInfo = foxDriveRepository.getDownloadPackageUrl(params.downloadKey)

        /**
         * This method never returns a failure itself. Only the part of the file name after the
         * last slash is kept, so "a/b/report.zip" becomes "report.zip".
         */
        return Result.Success.Value(
            value = DownloadInfo(
                url = downloadInfo.location,
                headers = header,
                fileName = downloadInfo.fileName.substringAfterLast("/")
            )
        )
    }
}
