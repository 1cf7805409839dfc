/*
 * Builds the timetable view model from a String and a Boolean passed by the caller plus eleven use
 * cases taken from the Koin scope. The String must sit at index 0 and the Boolean at index 1.
 */
package com.renvirix.di

import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.inventory.GetUserRoleUseCase
import com.renvirix.domain.timetable.GetChooseTimetableClassItemsUseCase
import com.renvirix.domain.timetable.GetChooseTimetableTeacherItemsUseCase
import com.renvirix.domain.timetable.GetCurrentTimeTableUseCase
import com.renvirix.domain.timetable.GetTimetableItemsUseCase
import com.renvirix.domain.timetable.GetTimetableTypesUseCase
import com.renvirix.domain.timetable.SetCurrentTimetableUseCase
import com.renvirix.domain.timetable.SyncLessonTimesUseCase
import com.renvirix.domain.timetable.SyncTeacherAbsencesUseCase
import com.renvirix.presentation.screen.timetable.TimetableViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Stateless object used as the factory function, so Koin can invoke it for each new timetable view
 * model.
 */
internal object TimetableViewModelDefinition :
    Function2<Scope, DefinitionParameters, TimetableViewModel> {
    /**
     * The two parameters are read by index before any scope lookup, so the caller's parametersOf
     * order must be String first and Boolean second. The two hint use cases are not adjacent: the
     * setter comes mid-list and the getter last, as the constructor's positional order requires.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        TimetableViewModel(
            parameters.elementAt<String>(0, String::class),
            parameters.elementAt<Boolean>(1, Boolean::class),
            scope.get<GetCurrentTimeTableUseCase>(),
            scope.get<GetChooseTimetableTeacherItemsUseCase>(),
            scope.get<GetChooseTimetableClassItemsUseCase>(),
            scope.get<GetTimetableItemsUseCase>(),
            scope.get<SetCurrentTimetableUseCase>(),
            scope.get<SetIsHintShownUseCase>(),
            scope.get<GetTimetableTypesUseCase>(),
            scope.get<GetUserRoleUseCase>(),
            scope.get<SyncLessonTimesUseCase>(),
            scope.get<SyncTeacherAbsencesUseCase>(),
            scope.get<GetIsHintShownUseCase>()
        )
}
