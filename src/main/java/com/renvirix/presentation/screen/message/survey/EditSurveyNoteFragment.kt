package com.renvirix.presentation.screen.message.survey

import com.renvirix.presentation.screen.message.creation.EditMessageNoteFragment

/** The note on what changed in an edited survey. */
class EditSurveyNoteFragment : EditMessageNoteFragment() {
    companion object {
        fun newInstance() = EditSurveyNoteFragment()
    }
}
