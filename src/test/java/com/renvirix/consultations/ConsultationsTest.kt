package com.renvirix.consultations

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer
import java.util.TimeZone

/** The consultations from the class picker's consultation day button, as the seeded teacher and parent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ConsultationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // The stand-in keeps times of day in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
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

    /** Waits until each of [wanted] stands in a text the screen shows. */
    private fun showsAll(screen: Activity, vararg wanted: String) =
        waitFor("${wanted.toList()} in ${texts(screen)}") { texts(screen).let { shown -> wanted.all { w -> shown.any { it.contains(w) } } } }

    /** Lets the screen's pending work run for a moment. */
    private fun settle() = repeat(25) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun tap(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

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

    /** Opens the consultation day [title] from the consultations list and shows its details tab. */
    private fun openDetails(list: Activity, title: String): Activity {
        showsAll(list, title)
        tapText(list, title)
        val day = next()
        showsAll(day, app.getString(R.string.details))
        tapText(day, app.getString(R.string.details))
        return day
    }

    @Test
    fun teacherReadsADaysDetailsAllItsParticipantsAndTheFullDescription() {
        paidClasses()
        val day = openDetails(openConsultations(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD), "Parents' evening")
        // Four of the five colleagues, then all of them; the hosts' description cut, then in full.
        showsAll(day, "1A", "2B", "Anna Berger", "Please come five minutes early.")
        tap(day, R.id.tv_view_all_colleagues)
        showsAll(day, app.getString(R.string.colleagues), "Peter Wolf", "Eva Gruber", "David Maier", "Clara Hofer")
        day.onBackPressed()
        showsAll(day, "1A")
        tap(day, R.id.cv_description_teachers)
        showsAll(day, app.getString(R.string.description_for_teachers), "Close the windows when you leave.")
    }

    @Test
    fun parentReadsTheDescriptionForParentsAndMayNotTranslateIt() {
        paidClasses()
        val day = openDetails(openConsultations(TestBackend.PARENT, TestBackend.PARENT_PASSWORD), "Music lessons talk")
        showsAll(day, "The link opens in the app.")
        // The school does not allow translations: the menu's translate says so.
        shadowOf(day).clickMenuItem(R.id.translate)
        showsAll(day, app.getString(R.string.translation_deactivated))
    }

    /** Sets the time in the time picker that is open, as the user would, and confirms it. */
    private fun pickTime(screen: Activity, hour: Int, minute: Int) {
        waitFor("the time picker") { ShadowDialog.getLatestDialog() is TimePickerDialog && ShadowDialog.getLatestDialog().isShowing }
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The time step's row of the time range that starts at [start] ("" for a new range). */
    private fun rangeRow(screen: Activity, start: String): View {
        fun find(): View? {
            val list = screen.findViewById<RecyclerView?>(R.id.rv_availability_timeslot) ?: return null
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView?>(R.id.tv_start_time)?.text?.toString() == start }
        }
        waitFor("the range starting at '$start'") { find() != null }
        return find()!!
    }

    @Test
    fun teacherEditsHerAvailabilityAndPreviewsTheSlots() {
        paidClasses()
        val list = openConsultations(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        showsAll(list, "Parents' evening")
        tapText(list, "Parents' evening")
        val day = next()
        showsAll(day, app.getString(R.string.edit_availability))
        tap(day, R.id.btn_edit_availability)
        showsAll(day, app.getString(R.string.all_classes), "14:00 - 16:00", "15:00 - 16:00")
        tapText(day, app.getString(R.string.all_classes))
        // Another range on Monday that overlaps the first one is refused.
        rangeRow(day, "14:00").findViewById<View>(R.id.iv_add_slot).performClick()
        rangeRow(day, "").findViewById<View>(R.id.tv_start_time).performClick()
        pickTime(day, 15, 0)
        rangeRow(day, "15:00").findViewById<View>(R.id.tv_end_time).performClick()
        pickTime(day, 17, 0)
        shadowOf(day).clickMenuItem(R.id.action_save)
        showsAll(day, app.getString(R.string.overlap_error))
        ShadowDialog.getLatestDialog().dismiss()
        rangeRow(day, "15:00").findViewById<View>(R.id.tv_start_time).performClick()
        pickTime(day, 16, 0)
        // The preview shows the slots the new times give on the first day.
        tap(day, R.id.tv_view_my_time_slots)
        showsAll(day, "16:15")
        day.onBackPressed()
        settle()
        shadowOf(day).clickMenuItem(R.id.action_save)
        showsAll(day, "14:00 - 16:00, 16:00 - 17:00")
        shadowOf(day).clickMenuItem(R.id.inform_patent)
        waitFor("the saved availabilities") {
            server.rows("ConsultationHosts").any { h ->
                h.get("userId").asString == TestBackend.TEACHER_ID && h.get("consultationId").asString == PARENTS_EVENING &&
                    h.getAsJsonArray("availabilities").any { it.asJsonObject.get("startTime").asString == "16:00" }
            }
        }
        showsAll(day, app.getString(R.string.edit_availability))
    }

    private companion object {
        const val PARENTS_EVENING = "ad000000-0000-4000-8000-000000000001"
    }
}
