/*
 * Builds the details of the currently selected class: it reads the current pupil and class ids
 * from settings, then loads that class and its teachers by the class id and maps them into a
 * ChildClassInfo. The withSync flag goes unchanged to both repository lookups.
 */
package com.renvirix.domain.childclassinfo

import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.childclassinfo.ChildClassInfo

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

class GetChildClassInfoUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
    private val teacherToClassRepository: TeacherToClassRepository
) : BaseUseCase<ChildClassInfo, GetChildClassInfoUseCase.Params>() {

    class Params(
        val withSync: Boolean
    )

    override suspend fun run(params: Params): Result<ChildClassInfo> {

        /**
         * firstOrNull yields null when the flow completes without emitting, so a missing pupil id
         * falls back to an empty string below.
         */
        val currentPupilId = settingsRepository.currentPupilId.firstOrNull()
        /**
         * first() throws NoSuchElementException if the flow completes empty, so a class id is
         * required.
         */
        val currentClassId = settingsRepository.currentClassId.first()
        val schoolClass = schoolClassRepository.getSchoolClassById(currentClassId, params.withSync)
        val teachers =
            teacherToClassRepository.getTeachersToClass(currentClassId, params.withSync)

        return Result.Success.Value(
            ChildClassInfo(
            teachers = teachers,
            name = schoolClass.name ?: "",
            logoUrl = SchoolClasses.getLogoUrl(schoolClass.pictureId) ?: "",
            currentPupilId = currentPupilId ?: ""
        )
        )
    }
}
