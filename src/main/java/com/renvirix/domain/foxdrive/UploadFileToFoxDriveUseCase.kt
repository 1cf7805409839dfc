/*
 * Checks that a batch of local files fits the size limits before asking the repository to upload
 * them under a parent folder, optionally for a pupil. It sums the files' on-disk lengths and
 * rejects the batch at 200 MB or more. For classes flagged basic or plus, it also rejects batches
 * that would push used space past the class maximum. An empty upload result is reported as an
 * "already_exists" failure.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.common.extension.toBytesFromMb
import com.renvirix.data.model.foxdrive.FoxDriveFile
import com.renvirix.data.model.foxdrive.FoxDriveFileUploadResult
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first
import java.io.File

class UploadFileToFoxDriveUseCase(
	private val foxDriveRepository: FoxDriveRepository,
	private val schoolClassRepository: SchoolClassRepository,
	private val settingsRepository: SettingsRepository
) : BaseUseCase<List<FoxDriveFileUploadResult>, UploadFileToFoxDriveUseCase.Params>() {
	override suspend fun run(params: Params): Result<List<FoxDriveFileUploadResult>> {
		// check capacity
		val schoolClass = schoolClassRepository.getSchoolClassById(settingsRepository.currentClassId.first())
		var totalSize = 0L
		for (file in params.files) {
			val localFile = File(file.path)
			// File.length() returns 0 for a path that does not exist, so a missing file adds
			// nothing to the total.
			totalSize += localFile.length()
		}
		// The comparison is >=, so a batch of exactly 200 MB is rejected.
		if (totalSize >= 200L.toBytesFromMb()) {
			return Result.Failure.MobileServiceError(400, "file too big")
		}
		// Classes that are neither basic nor plus skip the quota check entirely.
		if (schoolClass.isBasic || schoolClass.isPlus) {
			// With used 900 MB, batch 150 MB and max 1000 MB, 1050 > 1000 fails; an exact fill to
			// the maximum passes.
			if (schoolClass.foxDriveUsedSize + totalSize > schoolClass.foxDriveMaxSize) {
				return Result.Failure.MobileServiceError(400, "foxdrive_full")
			}
		}

		val uploadedFiles = foxDriveRepository.uploadFiles(params.parentId, params.files, params.pupilId)

		return when {
			uploadedFiles.isEmpty() -> Result.Failure.MobileServiceError(400, "already_exists")
			else -> Result.Success.Value(uploadedFiles)
		}

	}

	data class Params(val parentId: String, val files: List<FoxDriveFile>, val pupilId: String?)
}
