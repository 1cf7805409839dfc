/*
 * Fills in MessagePupilsActivity's per-pupil hooks with attendance: the screen title, which pupils
 * count as done, and each pupil's status line.
 */
package com.renvirix.ui.activities

import com.renvirix.R
import com.renvirix.data.entities.MessageRelatedPupils
import org.androidannotations.annotations.EActivity

/** Who attends the event of a message, pupil by pupil, as their parents answered. */
@EActivity(R.layout.activity_message_pupils)
open class AttendanceActivity : MessagePupilsActivity() {

    override val titleRes = R.string.msg_message_attendances

    override fun isDone(pupil: MessageRelatedPupils) = pupil.isAttending

    /**
     * Attending comes first; a recorded changer without attendance means a "no", and neither means
     * no answer yet. Missing names become empty.
     */
    override fun stateText(pupil: MessageRelatedPupils): String = when {
        pupil.isAttending -> getString(R.string.msg_attending, pupil.attendaceChangedByUserName.orEmpty())
        pupil.attendaceChangedByUserId != null -> getString(R.string.msg_not_attending, pupil.attendaceChangedByUserName.orEmpty())
        else -> getString(R.string.msg_no_answer)
    }
}
