package com.renvirix.presentation.screen.message.event

import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import com.renvirix.domain.messages.IsReachedFeatureLimitUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.SendMessageUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesByIdUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * Creating or editing an event message in the school [schoolId], in two steps (content, then
 * participation) before the recipients.
 */
class EditEventMessageViewModel(
    val schoolId: String,
    val isNewVersionMessages: Boolean,
    val chatId: String,
    private val getMessageUseCase: GetMessageUseCase,
    private val sendMessageUseCase: SendMessageUseCase,
    private val updateMessageUseCase: UpdateMessageUseCase,
    private val isReachedFeatureLimitUseCase: IsReachedFeatureLimitUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
    private val getSchoolProhibitedPropertiesById: GetSchoolProhibitedPropertiesByIdUseCase,
    private val getRemainingFeatureUnitsUseCase: GetRemainingFeatureUnitsUseCase,
    private val sendMessageAfterSaveUseCase: SendMessageAfterSaveUseCase,
) : BaseSchoolClassViewModel() {

    /** The title of a message editing screen: the message's title when editing, else none. */
    data class TitleData(val title: String?)
}
