package com.renvirix.consultations

import android.app.Activity
import android.view.View
import com.google.gson.JsonObject
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.tapText
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.presentation.screen.purchase.disabled.DisabledFeatureParentActivity
import com.renvirix.presentation.screen.start.StartActivity
import com.renvirix.presentation.view.CustomEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.StandInServer

/** The consultations from the class picker's consultation day button, as the seeded teacher and parent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ConsultationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /** The school's classes on a paid plan (set here, in test code only). */
    private fun paidClasses() {
        val paid = JsonObject().apply { addProperty("purchasedFeature", "Plus") }
        server.rows("SchoolClasses").forEach { server.update("SchoolClasses", it.get("id").asString, paid) }
    }

    private fun next(): Activity {
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun showsAll(screen: Activity, vararg wanted: String) =
        waitFor("${wanted.toList()} in ${texts(screen)}") { texts(screen).containsAll(wanted.toList()) }

    /** From the launcher: signs in and taps the school's consultation day button in the class picker. */
    private fun openConsultations(email: String, password: String): Activity {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        val login = next()
        login.findViewById<CustomEditText>(R.id.etLoginEmail).setText(email)
        login.findViewById<CustomEditText>(R.id.etLoginPassword).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
        val picker = next()
        val button = app.getString(R.string.inventory_school_consultation_day)
        waitFor("the consultation day button") { texts(picker).contains(button) }
        tapText(picker, button)
        return next()
    }

    @Test
    fun teacherSeesTheConsultationDaysAndThePlannedAppointments() {
        paidClasses()
        val screen = openConsultations(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        showsAll(screen, "Lindenhof Primary School", "Parents' evening", "Music lessons talk")
        tapText(screen, app.getString(R.string.planned))
        // The teacher hosts Lena's and Paul's talks; Paul's music talk is with Peter Wolf.
        showsAll(screen, "Lena Huber", "Paul Huber", "Peter Wolf")
    }

    @Test
    fun parentsPlannedAppointmentsStayBehindThePlanCheck() {
        val screen = openConsultations(TestBackend.PARENT, TestBackend.PARENT_PASSWORD)
        showsAll(screen, "Parents' evening", "Music lessons talk")
        tapText(screen, app.getString(R.string.planned))
        assertEquals(DisabledFeatureParentActivity::class.java, next().javaClass)
    }
}
