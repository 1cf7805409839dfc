/*
 * Builds the display list of a drive folder's participants for the current class. run drops
 * deleted rows, splits the rest into parents, staff (teacher actor type) and pupils, and sorts
 * each group. It emits parents, then staff, then a header and the pupils unless the active role is
 * parent. Labels change when the class's participant type is parents.
 */
package com.renvirix.domain.foxdrive

import android.content.Context
import com.renvirix.R
import com.renvirix.data.entities.Participant
import com.renvirix.data.entities.ParticipantItem
import com.renvirix.data.enums.RoleType
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetFoxDriveFolderParticipantItemsUseCase(
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository,
    private val context: Context
) : BaseUseCase<List<ParticipantItem>, GetFoxDriveFolderParticipantItemsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<ParticipantItem>> {

        val folderId = params.folderId
        // A null or empty folder id is thrown as a 404 RemoteFacadeException instead of being
        // returned as a failed Result.
        if (folderId.isNullOrEmpty()) {
            throw RemoteFacadeException(404, "not_found")
        }

        val participants = foxDriveRepository.getFolderParticipants(folderId).toMutableList()

        val result = mutableListOf<ParticipantItem>()

        val currentSchoolClassId = settingsRepository.getCurrentClassId().first()
        val currentClass = schoolClassRepository.getSchoolClassById(currentSchoolClassId)
        // When true, pupil labels use the recipient_parents string and parent labels add the pupil
        // name.
        val isClassForParents = currentClass.organizationParticipantsType.isParents()

        val isParent = settingsRepository.getActiveRole().first() == RoleType.PARENT

        // Holds rows whose actor type is parent, kept as whole participants so they can be sorted
        // by pupil and user name below.
        val teacherResult = mutableListOf<Participant>()
        val staffResult = mutableListOf<ParticipantItem>()
        val pupilResult = mutableListOf<ParticipantItem>()

        // Removing deleted rows first keeps them out of the pupil uniqueness check as well.
        participants.removeAll { it.isDeleted }
        participants.forEach {
            if (RoleType.TEACHER.value.equals(it.actorType, true)) {

                staffResult.add(ParticipantItem.normal(it.userFullName))

            } else {
                if (RoleType.PARENT.value.equals(it.actorType, true)) {
                    teacherResult.add(it)
                } else {
                    // A pupil row is kept only if no other remaining row, parent and staff rows
                    // included, has its pupilId; two rows with pupilId P and ids 1 and 2 both
                    // fail, so P is not shown.
                    val uniquePupil = participants.all { element ->
                        (it.pupilId != element.pupilId || it.id == element.id)
                    }
                    if (uniquePupil) {
                        val pupilName = when (isClassForParents) {
                            true -> context.getString(
                                R.string.recipient_parents,
                                it.pupilOrSubjectName
                            )
                            false -> it.pupilOrSubjectName
                        }
                        pupilResult.add(ParticipantItem.normal(pupilName))
                    }
                }
            }
        }

        // Parents are sorted by pupil name, then by their own name
        val teacherList = mutableListOf<ParticipantItem>()
        // compareTo is case-sensitive, so "Zoe" sorts before "adam".
        teacherResult.sortWith(Comparator { o1, o2 ->
            var res = o1.pupilOrSubjectName.compareTo(o2.pupilOrSubjectName)
            if (res == 0) res = o1.userFullName.compareTo(o2.userFullName)
            return@Comparator res
        })
        teacherResult.forEach { teacher ->
            val text = if (isClassForParents) {
                // For example, user Ann with pupil Tom gives "Ann - (Tom)".
                String.format(
                    "%s - (%s)",
                    teacher.userFullName,
                    teacher.pupilOrSubjectName
                )
            } else {
                teacher.userFullName
            }
            teacherList.add(ParticipantItem.normal(text))
        }

        if (staffResult.size > 1) staffResult.sortWith(compareBy { it.text })

        // Staff labels come after all parent labels.
        teacherList.addAll(staffResult)
        result.addAll(teacherList)

        if (!isParent && pupilResult.isNotEmpty()) {
            if (pupilResult.size > 1) pupilResult.sortWith(compareBy { it.text })
            // The header is added only when at least one pupil row is shown and the user is not in
            // the parent role.
            val pupilResultHeader = ParticipantItem.header()
            result.add(pupilResultHeader)
            result.addAll(pupilResult)
        }

        return Result.Success.Value(result)

    }

    data class Params(val folderId: String?)
}
