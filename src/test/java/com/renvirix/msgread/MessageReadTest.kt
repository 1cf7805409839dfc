package com.renvirix.msgread

import android.app.Activity
import android.content.Intent
import com.renvirix.TestBackend
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.presentation.screen.messages.ContainerMessageDetailsActivity
import com.renvirix.ui.activities.MessageDetailsActivity_
import com.renvirix.ui.activities.SignaturesActivity_
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** Reading a message of the class: its screens as the messages list opens them. */
@RunWith(RobolectricTestRunner::class)
class MessageReadTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /** Starts the screen [start] asks for from [from], as the app does, and returns it. */
    private fun open(from: Activity, start: (Activity) -> Unit): Activity {
        start(from)
        val intent: Intent = shadowOf(app).nextStartedActivity
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun teacherOpensMessagesOfTheClass() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        val details = open(main) {
            MessageDetailsActivity_.intent(it).schoolId("").messageId(READING_NIGHT).pupilId("")
                .withSync(false).deactivateVideoButton(false).start()
        }
        waitFor("the message") { texts(details).contains("Please bring a sleeping bag and a torch.") }
        val survey = open(main) { it.startActivity(ContainerMessageDetailsActivity.newIntent(it, CLASS_TRIP_SURVEY)) }
        waitFor("the survey's questions") { texts(survey).contains("Where should we go?") }
        val signatures = open(main) { SignaturesActivity_.intent(it).messageId(READING_NIGHT).start() }
        waitFor("the pupils") { texts(signatures).containsAll(listOf("Lena Huber", "Jonas Klein", "0 of 2")) }
    }

    companion object {
        const val READING_NIGHT = "7e000000-0000-4000-8000-000000000001"
        const val CLASS_TRIP_SURVEY = "7e000000-0000-4000-8000-000000000003"
    }
}
