/*
 * Builds a GetParentTeachersInterviewUseCase, resolving the messages repository and then the
 * settings repository from a Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.GetParentTeachersInterviewUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetParentTeachersInterviewUseCaseDefinition {
    operator fun invoke(
        scope: Scope,
        it: DefinitionParameters
    ): GetParentTeachersInterviewUseCase {
        // The messages repository comes first here, unlike the meetings and unread-info
        // definitions, to match this constructor.
        return GetParentTeachersInterviewUseCase(
            scope.get<MessagesRepository>(),
            scope.get<SettingsRepository>()
        )
    }
}
