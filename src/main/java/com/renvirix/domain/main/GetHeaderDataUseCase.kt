package com.renvirix.domain.main

import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Emits what the main screen's header shows for the current class (its name, logo and color and
 * the name of its school), again for each class the settings switch to.
 */
class GetHeaderDataUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository,
    private val schoolRepository: SchoolRepository
) : BaseFlowUseCase<GetHeaderDataUseCase.HeaderData, GetHeaderDataUseCase.Params>() {

    override fun execute(params: Params): Flow<HeaderData> =
        settingsRepository.getCurrentClassId()
            .distinctUntilChanged()
            .filter { it.isNotEmpty() }
            .map { classId ->
                val schoolClass = schoolClassRepository.getSchoolClassById(classId, params.withSync)
                val schoolName = schoolRepository.getSchoolById(schoolClass.schoolId)?.name
                    ?: schoolClass.schoolName
                HeaderData(
                    classId = classId,
                    className = schoolClass.name.orEmpty(),
                    schoolId = schoolClass.schoolId,
                    schoolName = schoolName.orEmpty(),
                    logoUrl = SchoolClasses.getLogoUrl(schoolClass.pictureId),
                    colorCode = schoolClass.colorCode
                )
            }

    data class Params(val withSync: Boolean = false)

    data class HeaderData(
        val classId: String,
        val className: String,
        val schoolId: String?,
        val schoolName: String,
        val logoUrl: String?,
        val colorCode: String?
    )
}
