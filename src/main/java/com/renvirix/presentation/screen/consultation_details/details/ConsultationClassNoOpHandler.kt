package com.renvirix.presentation.screen.consultation_details.details

import com.renvirix.data.model.consultations.ConsultationClassUI

// Click handler for class items that intentionally does nothing
internal val consultationClassNoOpHandler: (ConsultationClassUI) -> Unit = { }
