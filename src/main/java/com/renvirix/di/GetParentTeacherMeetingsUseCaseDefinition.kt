/*
 * Builds a GetParentTeacherMeetingsUseCase from the settings and messages repositories resolved
 * through a Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.messages.GetParentTeacherMeetingsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetParentTeacherMeetingsUseCaseDefinition {
    operator fun invoke(
        scope: Scope,
        it: DefinitionParameters
    ): GetParentTeacherMeetingsUseCase {
        // The order is settings, then messages, the reverse of the interview definition. Each
        // factory must follow its own constructor's order.
        return GetParentTeacherMeetingsUseCase(
            scope.get<SettingsRepository>(),
            scope.get<MessagesRepository>()
        )
    }
}
