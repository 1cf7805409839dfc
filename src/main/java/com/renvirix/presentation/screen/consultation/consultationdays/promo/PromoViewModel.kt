package com.renvirix.presentation.screen.consultation.consultationdays.promo

import com.renvirix.domain.consultations.GetCurrentSchoolName
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow

/**
 * View model of the consultation days promotion, which names the current school.
 */
class PromoViewModel(
    private val getCurrentSchoolName: GetCurrentSchoolName,
) : BaseViewModel() {

    /** The current school's name, shown in the promotion's text. */
    val schoolName: Flow<String> = getCurrentSchoolName(GetCurrentSchoolName.Params())
}
