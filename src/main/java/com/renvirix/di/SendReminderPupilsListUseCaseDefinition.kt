/*
 * Builds a SendReminderPupilsListUseCase for Koin, which needs only a PupilsRepository taken from
 * the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.domain.pupilschecklists.SendReminderPupilsListUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SendReminderPupilsListUseCaseDefinition : Function2<Scope, DefinitionParameters, SendReminderPupilsListUseCase> {
    /**
     * The type argument on scope.get selects the definition by class, so something must be
     * registered for the PupilsRepository type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SendReminderPupilsListUseCase = SendReminderPupilsListUseCase(
        pupilsRepository = scope.get<PupilsRepository>()
    )
}
