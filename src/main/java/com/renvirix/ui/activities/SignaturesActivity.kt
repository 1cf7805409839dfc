/*
 * Fills the pupil list's hooks for signatures: a row counts as done when it names a signing user,
 * and its state line shows who signed and when, or a not-confirmed text otherwise.
 */
package com.renvirix.ui.activities

import com.renvirix.R
import com.renvirix.common.extension.toDDMMYY_COMMA_HHMM
import com.renvirix.data.entities.MessageRelatedPupils
import org.androidannotations.annotations.EActivity

/** Who has confirmed (signed) a message, pupil by pupil. */
@EActivity(R.layout.activity_message_pupils)
open class SignaturesActivity : MessagePupilsActivity() {

    override val titleRes = R.string.msg_message_signatures

    override fun isDone(pupil: MessageRelatedPupils) = pupil.signedByUserId != null

    override fun stateText(pupil: MessageRelatedPupils): String =
        if (isDone(pupil)) {
            // A missing signer name or date becomes an empty string in the formatted text.
            getString(R.string.confirmed_message_date, pupil.signedByUserName.orEmpty(),
                pupil.signingDate?.toDDMMYY_COMMA_HHMM().orEmpty())
        } else {
            getString(R.string.msg_not_confirmed)
        }
}
