package com.renvirix.presentation.screen.purchase.blocker

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.domain.common.ResetCurrentClassAndPupilUseCase
import com.renvirix.domain.purchase.SetExpirationPopupSkipDateUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * View model of the blocker: the screen that tells a class or school is (or will be) deactivated.
 * A warning ([canBeSkipped]: the plan has not ended yet) is only put off: leaving it stores the
 * time under [id] (the entry it was shown for) and the user stays where they were. A deactivated
 * entry cannot be skipped: leaving the blocker clears the current class and pupil and the user goes
 * back to the class picker.
 */
class BlockerViewModel(
    private val id: String,
    private val canBeSkipped: Boolean,
    private val resetCurrentClassAndPupilUseCase: ResetCurrentClassAndPupilUseCase,
    private val setExpirationPopupSkipDateUseCase: SetExpirationPopupSkipDateUseCase,
) : BaseViewModel() {

    private val openInventoryScreenActionLiveData = ActionLiveData<Any>()

    /** Opens the class picker once the blocked entry has been left. */
    val openInventoryScreenAction: LiveData<Any>
        get() = openInventoryScreenActionLiveData

    /** Close, back and OK: put the warning off, or leave the blocked entry for the class picker. */
    fun skipScreen() {
        viewModelScope.launch {
            if (canBeSkipped) {
                if (id.isNotBlank()) {
                    setExpirationPopupSkipDateUseCase(SetExpirationPopupSkipDateUseCase.Params(id))
                }
                popActionLiveData.value = false
            } else {
                resetCurrentClassAndPupilUseCase(ResetCurrentClassAndPupilUseCase.Params())
                openInventoryScreenActionLiveData.value = Any()
            }
        }
    }
}
