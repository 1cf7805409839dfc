/*
 * Builds a SyncTeacherAbsencesUseCase using the timetable items repository resolved from the
 * supplied Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.timetable.TimetableItemsRepository
import com.renvirix.domain.timetable.SyncTeacherAbsencesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SyncTeacherAbsencesUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): SyncTeacherAbsencesUseCase {
        // It resolves the same repository type as SyncLessonTimesUseCaseDefinition, so both use
        // cases need one registered TimetableItemsRepository.
        return SyncTeacherAbsencesUseCase(
            scope.get<TimetableItemsRepository>()
        )
    }
}
