/*
 * Creates a folder or edits an existing one, depending on whether the params carry an id. Both
 * paths read the current class id once from settings and attach it to the folder sent to the
 * repository. An edit first loads the stored item. Edit params are then compared against that item
 * and the caller-supplied old member lists to decide between a full update and one without members
 * and permissions. A successful save returns an empty success; a missing item returns a failure
 * result instead of throwing.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.model.foxdrive.FoxDriveFolder
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.foxdrive.toFoxDriveItem
import kotlinx.coroutines.flow.first

class SaveFoxDriveFolderUseCase(
    private val foxDriveRepository: FoxDriveRepository,
    private val settingsRepository: SettingsRepository
):BaseUseCase<Any?, SaveFoxDriveFolderUseCase.Params>() {

    override suspend fun run(params: Params): Result<*> {
        // first() takes only the current emitted value and does not keep collecting, so later
        // changes to the class id do not affect this call.
        val classId = settingsRepository.getCurrentClassId().first()
        //if id is null we create new folder
        return if (params.id == null) {
            // Every member list and permission comes straight from the params; a null parent
            // access type leaves parentsPermission null.
            val foxDriveFolder = FoxDriveFolder(
                id = "00000000-0000-0000-0000-000000000000",
                parentId = params.parentItemId,
                name = params.name,
                teacherIds = params.teacherIds,
                pupilIds = params.pupilIds,
                parentsPermission = params.parentAccessType?.value,
                teachersPermission = params.teacherAccessType.value,
                isSubmission = params.isSubmission,
                classId = classId,
                hasShareLinks = params.hasShareLinks,
                isSharingAllowed = params.isSharingAllowed,
            )
            foxDriveRepository.createFolder(foxDriveFolder)
            Result.Success.Empty
        }
        //else we edit folder
        else {
            // An empty stored pupil id is turned into null before the lookup, so the repository
            // never receives an empty string.
            val pupilId = settingsRepository.getCurrentPupilId().first().ifEmpty { null }
            val item = foxDriveRepository.getItem(classId, params.id, pupilId)?.toFoxDriveItem(false)

            if (item != null) {

                val isChangedSubmissionField = item.isSubmission != params.isSubmission
                // Lists are compared as sets, so order and duplicates are ignored: old [a, b]
                // against new [b, a, a] counts as unchanged.
                val isChangedPupils = params.oldPupilIds.toSet() != params.pupilIds.toSet()
                val isChangedTeachers = params.oldTeacherIds.toSet() != params.teacherIds.toSet()
                // AccessType values are compared directly; a null parent access type on both sides
                // counts as unchanged.
                val isChangedParentsAccessType = item.parentsAccessType != params.parentAccessType
                val isChangedTeachersAccessType = item.teachersAccessType != params.teacherAccessType

                // A change to the submission flag alone also sends the full member lists and
                // permissions.
                if (isChangedSubmissionField ||
                    isChangedPupils ||
                    isChangedTeachers ||
                    isChangedParentsAccessType ||
                    isChangedTeachersAccessType) {
                    val foxDriveFolder = FoxDriveFolder(
                        id = params.id,
                        parentId = params.parentItemId,
                        name = params.name,
                        teacherIds = params.teacherIds,
                        pupilIds = params.pupilIds,
                        parentsPermission = params.parentAccessType?.value,
                        teachersPermission = params.teacherAccessType.value,
                        isSubmission = params.isSubmission,
                        classId = classId,
                        hasShareLinks = params.hasShareLinks,
                        isSharingAllowed = params.isSharingAllowed,
                    )
                    foxDriveRepository.updateFolder(foxDriveFolder)
                } else {
                    // With nothing relevant changed, the member lists and both permissions are
                    // sent as null. Only the name, parent, submission flag and sharing flags are
                    // sent with values.
                    val foxDriveFolder = FoxDriveFolder(
                            id = params.id,
                            parentId = params.parentItemId,
                            name = params.name,
                            teacherIds = null,
                            pupilIds = null,
                            parentsPermission = null,
                            teachersPermission = null,
                            isSubmission = params.isSubmission,
                            classId = classId,
                            hasShareLinks = params.hasShareLinks,
                            isSharingAllowed = params.isSharingAllowed,
                    )
                    foxDriveRepository.updateFolder(foxDriveFolder)
                }
                Result.Success.Empty
            } else {
                // The result only reports the id that was not found; the repository is not called.
                Result.Failure.Error(IllegalArgumentException("Fox drive item with id (${params.id}) is not found."))
            }
        }
    }

    /**
     * A null id selects creation. oldPupilIds and oldTeacherIds are read only on the edit path,
     * for change detection.
     */
    data class Params(
        val id: String?,
        val parentItemId: String?,
        val name: String,
        val pupilIds: List<String>,
        val teacherIds: List<String>,
        val oldPupilIds: List<String>,
        val oldTeacherIds: List<String>,
        val parentAccessType: FoxDriveItem.AccessType?,
        val teacherAccessType: FoxDriveItem.AccessType,
        val isSubmission: Boolean,
        val hasShareLinks: Boolean,
        val isSharingAllowed: Boolean
    )
}
