package com.renvirix.presentation.screen.consultation_appointment.pager

import android.view.Menu
import com.renvirix.R

// Вимикає кнопку "Переклад", поки прапорець активний.
internal fun applyTranslateEnabled(menu: Menu, translating: Boolean) {
    // A menu without the translate item is left unchanged.
    menu.findItem(R.id.translate)?.isEnabled = !translating
}
