package com.renvirix.presentation.screen.registration.steps.leadgen.creation

import com.renvirix.domain.registration.gostudentlead.CreateLeadUseCase
import com.renvirix.domain.registration.gostudentlead.GetLeadSubjectsUseCase
import com.renvirix.domain.registration.gostudentlead.RejectGoStudentUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the lead form: subjects, creating the lead or declining.
 */
class GoStudentCreationViewModel(
    private val getLeadSubjectsUseCase: GetLeadSubjectsUseCase,
    private val createLeadUseCase: CreateLeadUseCase,
    private val rejectGoStudentUseCase: RejectGoStudentUseCase,
) : BaseViewModel()
