package com.renvirix.presentation.screen.consultation.pager

import com.renvirix.domain.common.IsParentRoleFlowUseCase
import com.renvirix.domain.common.SetSchoolUseCase
import com.renvirix.domain.consultations.GetCurrentSchoolName
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow

/**
 * The host of the consultation lists (consultation days and planned appointments) of the school
 * [orgId]; parents see other pages than teachers.
 */
class ConsultationsListBaseViewModel(
    val orgId: String,
    private val getCurrentSchoolName: GetCurrentSchoolName,
    private val isParentRoleFlowUseCase: IsParentRoleFlowUseCase,
    private val setSchoolUseCase: SetSchoolUseCase,
) : BaseViewModel() {

    /** The name of the school [orgId]. */
    val schoolName: Flow<String> = getCurrentSchoolName(GetCurrentSchoolName.Params(orgId))

    /** Whether the user acts as a parent. */
    val isParent: Flow<Boolean> = isParentRoleFlowUseCase(IsParentRoleFlowUseCase.Params())
}
