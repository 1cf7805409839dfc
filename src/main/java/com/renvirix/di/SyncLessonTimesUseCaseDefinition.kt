/*
 * Creates a SyncLessonTimesUseCase wired to the timetable items repository obtained from a Koin
 * scope.
 */
package com.renvirix.di

import com.renvirix.data.source.timetable.TimetableItemsRepository
import com.renvirix.domain.timetable.SyncLessonTimesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SyncLessonTimesUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): SyncLessonTimesUseCase {
        // This is the only dependency. A missing TimetableItemsRepository definition makes Koin's
        // lookup throw.
        return SyncLessonTimesUseCase(
            scope.get<TimetableItemsRepository>()
        )
    }
}
