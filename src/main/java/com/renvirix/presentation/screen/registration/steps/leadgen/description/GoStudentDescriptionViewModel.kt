package com.renvirix.presentation.screen.registration.steps.leadgen.description

import com.renvirix.domain.registration.gostudentlead.CreateLeadUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the lead form's description step.
 */
class GoStudentDescriptionViewModel(
    private val createLeadUseCase: CreateLeadUseCase,
) : BaseViewModel()
