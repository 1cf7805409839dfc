package com.renvirix.presentation.screen.consultation.pager

import androidx.lifecycle.viewModelScope
import com.renvirix.domain.common.IsParentRoleFlowUseCase
import com.renvirix.domain.common.SetSchoolUseCase
import com.renvirix.domain.consultations.GetCurrentSchoolName
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The host of the consultation lists (consultation days and planned appointments) of the school
 * [orgId]; parents see other pages than teachers. The school [orgId] becomes the current one
 * (its class or child, and the role there), so that the pages' calls go to it.
 */
class ConsultationsListBaseViewModel(
    val orgId: String?,
    private val getCurrentSchoolName: GetCurrentSchoolName,
    private val isParentRoleFlowUseCase: IsParentRoleFlowUseCase,
    private val setSchoolUseCase: SetSchoolUseCase,
) : BaseViewModel() {

    private val _isSchoolSet = MutableStateFlow(orgId == null)

    /** Emits once the school [orgId] is the current one: the pages may load then. */
    val isSchoolSet: Flow<Unit> = _isSchoolSet.filter { it }.map { }

    /** The name of the school [orgId]. */
    val schoolName: Flow<String> = getCurrentSchoolName(GetCurrentSchoolName.Params(orgId))

    /** Whether the user acts as a parent. */
    val isParent: Flow<Boolean> = isParentRoleFlowUseCase(IsParentRoleFlowUseCase.Params())

    init {
        orgId?.let { schoolId ->
            viewModelScope.launch {
                setSchoolUseCase(SetSchoolUseCase.Params(schoolId))
                _isSchoolSet.value = true
            }
        }
    }
}
