/*
 * Creates an EditEventMessageViewModel for Koin from three values supplied by the caller and eight
 * use cases. The use cases cover reading, sending, updating and post-save sending of messages,
 * feature-limit and remaining-unit checks, the user's roles in the school and the school's
 * prohibited properties. Each use case is looked up by type with no qualifier.
 */
package com.renvirix.di

import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import com.renvirix.domain.messages.IsReachedFeatureLimitUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.SendMessageUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesByIdUseCase
import com.renvirix.presentation.screen.message.event.EditEventMessageViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditEventMessageViewModelDefinition : Function2<Scope, DefinitionParameters, EditEventMessageViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditEventMessageViewModel {
        // Callers must pass schoolId (String), isNewVersionMessages (Boolean) and chatId (String)
        // at positions 0, 1 and 2. Fewer values, or a different type at any position, throws when
        // the view model is built.
        return EditEventMessageViewModel(
            schoolId = parameters.elementAt(0, String::class),
            isNewVersionMessages = parameters.elementAt(1, Boolean::class),
            chatId = parameters.elementAt(2, String::class),
            getMessageUseCase = scope.get(GetMessageUseCase::class, null, null),
            sendMessageUseCase = scope.get(SendMessageUseCase::class, null, null),
            updateMessageUseCase = scope.get(UpdateMessageUseCase::class, null, null),
            isReachedFeatureLimitUseCase = scope.get(IsReachedFeatureLimitUseCase::class, null, null),
            getUserRolesForSchoolUseCase = scope.get(GetUserRolesForSchoolUseCase::class, null, null),
            getSchoolProhibitedPropertiesById = scope.get(GetSchoolProhibitedPropertiesByIdUseCase::class, null, null),
            getRemainingFeatureUnitsUseCase = scope.get(GetRemainingFeatureUnitsUseCase::class, null, null),
            sendMessageAfterSaveUseCase = scope.get(SendMessageAfterSaveUseCase::class, null, null),
        )
    }
}
