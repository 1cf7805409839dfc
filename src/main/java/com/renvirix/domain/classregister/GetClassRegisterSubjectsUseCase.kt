package com.renvirix.domain.classregister

import com.renvirix.data.entities.classregister.response.ClassRegisterSubject
import com.renvirix.data.source.classregister.ClassRegisterRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The current class's class register (its newest, by school year) and the subjects an entry of it
 * can have: the school's subjects less those the class has switched off. Without a register the
 * school's subjects are given.
 */
class GetClassRegisterSubjectsUseCase(
    private val settingsRepository: SettingsRepository,
    private val classRegisterRepository: ClassRegisterRepository,
) : BaseUseCase<GetClassRegisterSubjectsUseCase.Subjects, GetClassRegisterSubjectsUseCase.Params>() {

    override suspend fun run(params: Params): Result<Subjects> {
        val (schoolId, token) = settingsRepository.classRegisterSession()
        val classId = settingsRepository.getCurrentClassId().first()
        val register = classRegisterRepository.getClassRegisterListForSchool(schoolId, classId, params.withSync)
            .filterNot { it.deleted }
            .maxByOrNull { it.schoolYearStart ?: 0 }
        val subjects = if (register != null) {
            classRegisterRepository.getClassRegisterSubjectsForCurrentClassRegister(register.id, schoolId, token).subjects
        } else {
            classRegisterRepository.getClassRegisterSubjects(schoolId).subjects
        }
        return Result.Success.Value(Subjects(register?.id, subjects.filterNot { it.isDisabled }))
    }

    data class Params(val withSync: Boolean)

    data class Subjects(val classRegisterId: String?, val subjects: List<ClassRegisterSubject>)
}
