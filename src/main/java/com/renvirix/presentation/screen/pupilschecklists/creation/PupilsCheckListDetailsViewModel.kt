package com.renvirix.presentation.screen.pupilschecklists.creation

import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.pupilschecklists.GetPupilsListItemsUseCase
import com.renvirix.domain.pupilschecklists.IsMarkedNamesHiddenFlowUseCase
import com.renvirix.domain.pupilschecklists.SendReminderPupilsListUseCase
import com.renvirix.domain.pupilschecklists.SetIsMarkedNamesHiddenUseCase
import com.renvirix.domain.pupilschecklists.UpdatePupilsListItemsUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of the details of the pupils check list [pupilsListId]: its items, the hidden-names
 * switch, the hint and the reminder.
 */
class PupilsCheckListDetailsViewModel(
    private val pupilsListId: String,
    private val getPupilsListItemsUseCase: GetPupilsListItemsUseCase,
    private val isMarkedNamesHiddenFlowUseCase: IsMarkedNamesHiddenFlowUseCase,
    private val updatePupilsListItemsUseCase: UpdatePupilsListItemsUseCase,
    private val getIsHintShownUseCase: GetIsHintShownUseCase,
    private val setIsHintShownUseCase: SetIsHintShownUseCase,
    private val setIsMarkedNamesHiddenUseCase: SetIsMarkedNamesHiddenUseCase,
    private val sendReminderPupilsListUseCase: SendReminderPupilsListUseCase,
) : BaseSchoolClassViewModel()
