package com.renvirix.presentation.screen.childclassinfo

import com.renvirix.domain.childclassinfo.GetChildClassInfoUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel

/**
 * View model of the information about the class of the current child.
 */
class ChildClassInfoViewModel(
    private val getChildClassInfoUseCase: GetChildClassInfoUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
) : BaseSchoolClassViewModel()
