/*
 * Reports whether the class selected in settings has isPlus, isMax or isPlusDemo set, after
 * reading the stored class id once and loading that class.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class IsSchoolClassPlusMaxDemoUseCase(
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, IsSchoolClassPlusMaxDemoUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Result<Boolean> {
        val classUid = settingsRepository.getCurrentClassId().first()
        val schoolClass = schoolClassRepository.getSchoolClassById(classUid)
        // Any single flag suffices: a class with only isMax set yields true, and only all three
        // false yields false.
        val isDemoOrTrial = schoolClass.isPlus || schoolClass.isMax || schoolClass.isPlusDemo
        return Result.Success.Value(isDemoOrTrial)
    }
}
