package com.renvirix.presentation.screen.attendance.activation

import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The screen shown while attendance is not switched on for the class.
 */
class AttendanceActivationViewModel : BaseViewModel()
