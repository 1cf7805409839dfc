/*
 * Builds the view model for choosing absence-message recipients from two values the caller
 * supplies and two use cases resolved from the Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.entities.SendMessageInfo
import com.renvirix.domain.messages.SendMessageUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.presentation.screen.message.absence.AbsenceMessageChooseRecipientsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AbsenceMessageChooseRecipientsViewModelDefinition :
    Function2<Scope, DefinitionParameters, AbsenceMessageChooseRecipientsViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): AbsenceMessageChooseRecipientsViewModel {
        // The caller must pass a String at index 0 and a SendMessageInfo at index 1, in that
        // order. If fewer parameters were passed, elementAt throws instead of returning null.
        return AbsenceMessageChooseRecipientsViewModel(
            parameters.elementAt(0, String::class),
            parameters.elementAt(1, SendMessageInfo::class),
            scope.get<SendMessageUseCase>(),
            scope.get<UpdateMessageUseCase>()
        )
    }
}
