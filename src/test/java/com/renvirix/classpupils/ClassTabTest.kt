package com.renvirix.classpupils

import android.view.View
import android.widget.EditText
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.waitFor
import com.renvirix.classpupils.ClassScreens.chooseInDialog
import com.renvirix.classpupils.ClassScreens.next
import com.renvirix.classpupils.ClassScreens.open
import com.renvirix.presentation.screen.classsettings.ClassSettingsActivity
import com.renvirix.presentation.screen.pupilprofile.PupilProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ClassTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The pupil's row on the server, looked up by id.
     */
    private fun pupil(id: String) = server.row("Pupils", id)

    @Test
    fun teacherOpensAndSavesAPupilsProfileAndSearchesPupils() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        // Waits until both pupils of the class are listed.
        open(main, app.getString(R.string.class_tab), "Lena Huber", "Jonas Klein")

        TestBackend.tapText(main, "Jonas Klein")
        // The cast fails if the tap started some other screen.
        val profile = next() as PupilProfileActivity
        val firstName = profile.findViewById<EditText>(R.id.et_first_name)
        waitFor("Jonas's master data") { firstName.text.toString() == "Jonas" }
        // Waiting for the country as well makes sure the form is filled before the no-error check
        // below.
        waitFor("Jonas's country") { profile.findViewById<EditText>(R.id.et_country).text.isNotEmpty() }
        assertFalse(TestBackend.texts(profile).contains(app.getString(R.string.empty_field_error)))
        // The gender is shown as the enum_gender_boy string, while the server keeps it as "Boy".
        assertEquals(app.getString(R.string.enum_gender_boy), profile.findViewById<android.widget.TextView>(R.id.tv_gender).text.toString())
        firstName.setText("")
        TestBackend.tapText(profile, "Save")
        waitFor("the missing name refused") { TestBackend.texts(profile).contains(app.getString(R.string.empty_field_error)) }
        // The refused save must leave the server's first name unchanged.
        assertEquals("Jonas", pupil(JONAS)["firstName"].asString)
        firstName.setText("Jonas Leon")
        // The country field opens a list dialog instead of taking typed text.
        profile.findViewById<View>(R.id.et_country).performClick()
        chooseInDialog("Deutschland")
        waitFor("the country chosen") { profile.findViewById<EditText>(R.id.et_country).text.toString() == "Deutschland" }
        // Opens the parents section and waits for the pupil's parent before saving from there.
        open(profile, app.getString(R.string.pupil_profile_parents), "Sabine Klein")
        TestBackend.tapText(profile, "Save")
        waitFor("the saved name on the server") { pupil(JONAS)["firstName"].asString == "Jonas Leon" }
        assertEquals("Boy", pupil(JONAS)["gender"].asString)
        // The country shown as "Deutschland" is stored as the code "DE".
        assertEquals("DE", pupil(JONAS)["country"].asString)
        waitFor("the profile closed") { profile.isFinishing }

        main.findViewById<View>(R.id.iv_search).performClick()
        val search = next()
        search.findViewById<EditText>(R.id.et_search_pupils).setText("Lena")
        // The search must keep the matching pupil and drop every text starting with "Jonas".
        waitFor("Lena alone") { TestBackend.texts(search).let { "Lena Huber" in it && it.none { text -> text.startsWith("Jonas") } } }
    }

    @Test
    fun absencesTabNeedsAPaidPlanAndClassSettingsAreSaved() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        open(main, app.getString(R.string.class_tab), "Lena Huber")
        TestBackend.tapText(main, app.getString(R.string.absences))
        // The absences tab starts another screen; it is taken off the queue so that next() below
        // starts the settings screen.
        waitFor("the plan's feature screen") { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).nextStartedActivity

        main.findViewById<View>(R.id.iv_settings).performClick()
        val settings = next() as ClassSettingsActivity
        val name = settings.findViewById<EditText>(R.id.et_class_name)
        val subject = settings.findViewById<EditText>(R.id.et_teacher_subject)
        // Polls until the settings have loaded the class name and this teacher's subject.
        waitFor("the class's name and the teacher's subject") { name.text.toString() == "1A" && subject.text.toString() == "Class teacher" }
        name.setText("")
        TestBackend.tapText(settings, "Save")
        waitFor("the missing name refused") { TestBackend.texts(settings).contains(app.getString(R.string.empty_field_error)) }
        name.setText("1A Lindenhof")
        subject.setText("Mathematics")
        TestBackend.tapText(settings, "Save")
        // The class name is stored on the SchoolClasses row, while the subject is stored on this
        // teacher's TeacherToClasses row.
        waitFor("the class renamed on the server") { server.row("SchoolClasses", CLASS_1A)["name"].asString == "1A Lindenhof" }
        waitFor("the subject on the server") { server.row("TeacherToClasses", TEACHER_IN_1A)["subject"].asString == "Mathematics" }
    }

    @Test
    fun parentSeesTheTeachersOfTheChildsClass() {
        // A parent opens the class through the child's name, not the class name.
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        open(main, app.getString(R.string.class_tab), "1A", "Anna Berger")
    }

    /**
     * Ids of seeded server rows.
     */
    private companion object {
        const val JONAS = "d1000000-0000-4000-8000-000000000002"
        const val CLASS_1A = "c1000000-0000-4000-8000-000000000001"
        const val TEACHER_IN_1A = "e1000000-0000-4000-8000-000000000001"
    }
}
