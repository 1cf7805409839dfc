package com.renvirix.presentation.screen.attendance.base

import com.renvirix.domain.pupilschecklists.ClearPupilsTableUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The host of the attendance screens.
 */
class AttendanceBaseViewModel(
    private val clearPupilsTableUseCase: ClearPupilsTableUseCase,
) : BaseViewModel()
