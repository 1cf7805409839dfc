/*
 * Reuses the message recipients step unchanged as the recipients step of a survey.
 */
package com.renvirix.presentation.screen.message.survey

import com.renvirix.presentation.screen.message.creation.ChooseMessageRecipientsFragment

/** The recipients step of a survey. */
class EditSurveyChooseRecipientsFragment : ChooseMessageRecipientsFragment() {
    companion object {
        fun newInstance() = EditSurveyChooseRecipientsFragment()
    }
}
