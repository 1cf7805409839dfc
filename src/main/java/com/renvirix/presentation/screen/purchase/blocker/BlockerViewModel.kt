package com.renvirix.presentation.screen.purchase.blocker

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.domain.common.ResetCurrentClassAndPupilUseCase
import com.renvirix.domain.purchase.SetExpirationPopupSkipDateUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * View model of the blocker: the screen that tells a class or school has been deactivated. Leaving
 * it ([skipScreen]) never opens the blocked entry: the current class and pupil are cleared and the
 * user goes back to the class picker. The time of leaving is stored under [title] (the entry the
 * blocker was shown for), which only postpones warnings about a plan that has not ended yet.
 *
 * [isGoStudentAccount] is the second value the screen passes.
 */
class BlockerViewModel(
    private val title: String,
    private val isGoStudentAccount: Boolean,
    private val resetCurrentClassAndPupilUseCase: ResetCurrentClassAndPupilUseCase,
    private val setExpirationPopupSkipDateUseCase: SetExpirationPopupSkipDateUseCase,
) : BaseViewModel() {

    private val openInventoryScreenActionLiveData = ActionLiveData<Any>()

    /** Opens the class picker once the blocked entry has been left. */
    val openInventoryScreenAction: LiveData<Any>
        get() = openInventoryScreenActionLiveData

    /** Close, back and "maybe later": leave the blocked entry for the class picker. */
    fun skipScreen() {
        viewModelScope.launch {
            if (title.isNotBlank()) {
                setExpirationPopupSkipDateUseCase(SetExpirationPopupSkipDateUseCase.Params(title))
            }
            resetCurrentClassAndPupilUseCase(ResetCurrentClassAndPupilUseCase.Params())
            openInventoryScreenActionLiveData.value = Any()
        }
    }
}
