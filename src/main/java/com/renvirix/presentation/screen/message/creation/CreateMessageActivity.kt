/*
 * Starts message writing from the launch intent: it reads the message to edit and its type, looks
 * up the current class's school, and adds the host fragment for that type into the container under
 * a fixed tag. The host gets the message and the school id as arguments and runs every step from
 * then on. Back presses go to the host while it is present, so the host decides whether back moves
 * one step or closes the screen.
 */
package com.renvirix.presentation.screen.message.creation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.renvirix.R
import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.MessageType
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.schoolclass.GetSchoolClassUseCase
import com.renvirix.presentation.screen.message.absence.CreateAbsenceMessageFragment
import com.renvirix.presentation.screen.message.emergency.CreateEmergencyMessageFragment
import com.renvirix.presentation.screen.message.event.CreateEventMessageFragment
import com.renvirix.presentation.screen.message.payment.CreatePaymentFragment
import com.renvirix.presentation.screen.message.survey.CreateSurveyFragment
import com.renvirix.presentation.screen.message.usual.CreateUsualMessageFragment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Writes a new message of one kind, or edits one: it shows the kind's steps
 * ([BaseCreateMessageFragment]) in the current class's school and closes with RESULT_OK once the
 * message is sent.
 */
class CreateMessageActivity : AppCompatActivity(R.layout.activity_create_message) {

    private val getSchoolClassUseCase: GetSchoolClassUseCase by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager has already restored the host, and adding
        // another would stack a second host under the same tag. If state was saved but no host had
        // been added, because the school lookup had not finished, setup runs again.
        if (savedInstanceState != null && supportFragmentManager.findFragmentByTag(HOST_TAG) != null) return
        val message = intent.getSerializableExtra(EXTRA_MESSAGE) as Messages?
        val type = intent.getSerializableExtra(EXTRA_MESSAGE_TYPE) as MessageType? ?: MessageType.USUAL
        lifecycleScope.launch {
            // A failed lookup or a class without a school gives an empty school id instead of
            // stopping, so the host still opens.
            val schoolId = getSchoolClassUseCase(GetSchoolClassUseCase.Params()).getValueOrNull()?.schoolId.orEmpty()
            val host = when (type) {
                // Only the survey host is built from the message's id and version; both are null
                // for a new message.
                MessageType.SURVEY -> CreateSurveyFragment.getInstance(message?.id, message?.applicationVersion)
                MessageType.EVENT -> CreateEventMessageFragment()
                MessageType.EMERGENCY -> CreateEmergencyMessageFragment()
                MessageType.ABSENCE -> CreateAbsenceMessageFragment()
                MessageType.PAYMENT -> CreatePaymentFragment()
                else -> CreateUsualMessageFragment()
            }
            // Adds to any arguments the host already set, such as the survey's, so they are kept
            // beside the message and the school id.
            host.arguments = (host.arguments ?: Bundle()).apply {
                putSerializable(BaseCreateMessageFragment.MESSAGE_ARG, message)
                putString(BaseCreateMessageFragment.SCHOOL_ID_ARG, schoolId)
            }
            // The coroutine can resume after the activity has saved its state, where a plain
            // commit would throw. This form adds the host anyway and accepts that the add may be
            // missing from the saved state.
            supportFragmentManager.beginTransaction().add(R.id.fl_container, host, HOST_TAG).commitAllowingStateLoss()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Until the host is added, while the school lookup still runs, back falls through to the
        // activity's default and closes it.
        val host = supportFragmentManager.findFragmentByTag(HOST_TAG) as? BaseCreateMessageFragment
        if (host == null) super.onBackPressed() else host.onBackPressed()
    }

    companion object {
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        private const val EXTRA_MESSAGE_TYPE = "EXTRA_MESSAGE_TYPE"
        private const val HOST_TAG = "CreateMessageHost"

        /** Writes a new message of [messageType] ([message] null), or edits [message]. */
        fun newIntent(context: Context, message: Messages?, messageType: MessageType): Intent =
            Intent(context, CreateMessageActivity::class.java)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_MESSAGE_TYPE, messageType)
    }
}
