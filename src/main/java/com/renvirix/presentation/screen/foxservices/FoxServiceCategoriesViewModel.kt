package com.renvirix.presentation.screen.foxservices

import com.renvirix.domain.common.GetActiveRoleUseCase
import com.renvirix.domain.foxservices.GetServicesStatusUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the list of service categories of the current class or child.
 */
class FoxServiceCategoriesViewModel(
    private val getActiveRoleUseCase: GetActiveRoleUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val getServicesStatusUseCase: GetServicesStatusUseCase,
) : BaseViewModel()
