package com.renvirix.presentation.screen.consultation.consultationdays.promo

import com.renvirix.domain.consultations.GetCurrentSchoolName
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * View model of the consultation days promotion, which names the current school.
 */
class PromoViewModel(
    private val getCurrentSchoolName: GetCurrentSchoolName,
) : BaseViewModel()
