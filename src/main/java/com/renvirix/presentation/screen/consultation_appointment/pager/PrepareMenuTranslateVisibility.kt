package com.renvirix.presentation.screen.consultation_appointment.pager

import android.view.Menu
import com.renvirix.R

// Показує кнопку "Переклад" і перевіряє переклад, якщо вона видима.
internal fun ConsultationAppointmentBaseFragment.applyTranslateVisibility(menu: Menu, visible: Boolean) {
    // A menu without the translate item makes this access throw.
    val translate = menu.findItem(R.id.translate)
    translate.isVisible = visible
    // isParent follows the button's visibility.
    isParent = visible
    if (visible) viewModel.checkTranslation()
}
