package com.renvirix.classpupils

import com.renvirix.TestBackend
import com.renvirix.TestBackend.waitFor
import com.renvirix.R
import com.renvirix.classpupils.ClassScreens.answerDialog
import com.renvirix.classpupils.ClassScreens.next
import com.renvirix.classpupils.ClassScreens.open
import com.renvirix.classpupils.ClassScreens.pickDate
import com.renvirix.classpupils.ClassScreens.rowTexts
import com.renvirix.classpupils.ClassScreens.tapInRow
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.domain.attendance.EndAttendanceUseCase
import com.renvirix.presentation.screen.attendance.main.tabs.pupilattendance.search.SearchAttendancesViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class AttendanceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Every matching row must carry both keys, even if one holds a JSON null, or this lookup
     * throws.
     */
    private fun openEntries(pupilMasterDataId: String) = server.rows("ClassRegisterAttendances")
        .filter { it["pupilMasterDataId"].asString == pupilMasterDataId && it["endDateTime"].isJsonNull }

    @Test
    fun teacherChecksPupilsInAndOutOnTheAttendanceTab() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        open(main, "Attendance", "Lena Huber", "Jonas Klein")

        tapInRow(main, "Lena Huber", "Check in")
        // Each tap is checked on the server first and then on the row, whose button then offers
        // the opposite action.
        waitFor("Lena's open entry on the server") { openEntries(LENA).size == 1 }
        waitFor("Lena's row offers the check-out") { "Check out" in rowTexts(main, "Lena Huber") }
        tapInRow(main, "Jonas Klein", "Check in")
        waitFor("Jonas's open entry on the server") { openEntries(JONAS).size == 1 }

        tapInRow(main, "Lena Huber", "Check out")
        waitFor("Lena's entry ended on the server") { openEntries(LENA).isEmpty() }
        waitFor("Lena's row offers a new check-in") { "Check in" in rowTexts(main, "Lena Huber") }
        // Checking the first pupil out leaves the other pupil's entry open.
        waitFor("Jonas is still present") { "Check out" in rowTexts(main, "Jonas Klein") }
    }

    @Test
    fun teacherEditsAddsAndDeletesEntriesOfAPupilsHistory() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        open(main, "Attendance", "Lena Huber")
        TestBackend.tapText(main, "Lena Huber")
        val history = next()
        // The history lists both of the pupil's seeded entries by their start.
        waitFor("Lena's two entries") { TestBackend.texts(history).containsAll(listOf("01.12.2026, 07:55", "02.12.2026, 08:05")) }

        // The end of the first entry moved before its start: refused on the screen.
        TestBackend.tapText(history, "01.12.2026, 07:55")
        waitFor("the entry's notes") { TestBackend.texts(history).contains("Brought by her father") }
        history.findViewById<View>(R.id.cl_end).performClick()
        // An end set before the entry's start, which the screen refuses with a dialog.
        pickDate(2026, 11, 30, 12, 0)
        TestBackend.tapText(history, "Save")
        waitFor("the refusal") { TestBackend.texts(history).contains(app.getString(R.string.end_cannot_be_before_start)) }
        // The refusal dialog must be closed before the end can be picked again.
        answerDialog()
        history.findViewById<View>(R.id.cl_end).performClick()
        pickDate(2026, 12, 1, 13, 15)
        // A valid end on the entry's own day, saved together with new notes.
        history.findViewById<EditText>(R.id.et_attendance_notes).setText("Picked up by her aunt")
        TestBackend.tapText(history, "Save")
        waitFor("the changed entry on the server") { server.row("ClassRegisterAttendances", FIRST)["notes"].asString == "Picked up by her aunt" }
        // Only the day of the stored end is compared, not its time part.
        assertTrue(server.row("ClassRegisterAttendances", FIRST)["endDateTime"].asString.startsWith("2026-12-01T"))
        // The editor counts as closed once its delete text is gone from the screen.
        waitFor("the editor closed") { !TestBackend.texts(history).contains(app.getString(R.string.delete_entry)) }
        waitFor("the changed end in the history") { TestBackend.texts(history).contains("01.12.2026, 13:15") }

        // A new entry, then the second one deleted.
        TestBackend.tapText(history, "Add entry")
        // The new entry's editor names the pupil.
        waitFor("the new entry's editor") { TestBackend.texts(history).contains("Lena Huber") }
        history.findViewById<EditText>(R.id.et_attendance_notes).setText("Came for the school party")
        TestBackend.tapText(history, "Save")
        // notes accepts rows whose notes are missing or null.
        waitFor("the new entry on the server") { server.rows("ClassRegisterAttendances").any { notes(it) == "Came for the school party" } }
        // The new entry has no end yet, so the history shows it as open.
        waitFor("the new entry in the history") { TestBackend.texts(history).contains(app.getString(R.string.attendance_history_open)) }
        TestBackend.tapText(history, "02.12.2026, 08:05")
        waitFor("the entry's editor") { TestBackend.texts(history).contains(app.getString(R.string.delete_entry)) }
        TestBackend.tapText(history, app.getString(R.string.delete_entry))
        answerDialog()
        // Deleting flags the row instead of removing it.
        waitFor("the second entry deleted on the server") { server.row("ClassRegisterAttendances", SECOND)["deleted"].asBoolean }
        waitFor("the history without it") { !TestBackend.texts(history).contains("02.12.2026, 08:05") }
        // Two entries are left undeleted: the edited one and the new one.
        assertEquals(2, server.rows("ClassRegisterAttendances").count { it["pupilMasterDataId"].asString == LENA && !it["deleted"].asBoolean })
    }

    @Test
    fun theWholeDaySwitchShowsTheEntrysStartWithoutItsTime() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        open(main, "Attendance", "Lena Huber")
        TestBackend.tapText(main, "Lena Huber")
        val history = next()
        waitFor("Lena's first entry") { TestBackend.texts(history).contains("01.12.2026, 07:55") }
        TestBackend.tapText(history, "01.12.2026, 07:55")
        waitFor("the entry's notes") { TestBackend.texts(history).contains("Brought by her father") }
        val start = history.findViewById<TextView>(R.id.tv_start_date)
        waitFor("the start with its time") { start.text.toString() == "01.12.2026, 07:55" }
        history.findViewById<CompoundButton>(R.id.sw_whole_day).isChecked = true
        // The whole-day switch drops the time from the start that is shown.
        waitFor("the start as a day") { start.text.toString() == "01.12.2026" }
    }

    @Test
    fun teacherSeesTodaysReportedAbsencesAndSearchesAttendance() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "2B")
        open(main, "Attendance", "Paul Huber", "Emma Wolf")
        open(main, "Absences", "Excused from swimming lessons", "Excused from sports (broken arm)")

        // The absences tab was opened last, so selecting the first tab returns to attendance.
        main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_attendance_absence).getTabAt(0)!!.select()
        waitFor("the attendance page") { TestBackend.texts(main).contains("Check in") }
        main.findViewById<View>(R.id.iv_search).performClick()
        val search = next()
        val query = search.findViewById<EditText>(R.id.et_search_attendances)
        query.setText("Lukas")
        // A name with no match shows the empty text.
        waitFor("no match") { TestBackend.texts(search).contains(app.getString(R.string.attendance_search_empty)) }
        query.setText("Emma")
        // The search keeps the match and leaves out the other pupil of the class.
        waitFor("Emma alone") { TestBackend.texts(search).let { "Emma Wolf" in it && "Paul Huber" !in it } }
        // Checking in from a search row writes an open entry, just as the tab does.
        tapInRow(search, "Emma Wolf", "Check in")
        waitFor("Emma's open entry on the server") { openEntries(EMMA).size == 1 }
        waitFor("Emma present in the search") { "Check out" in rowTexts(search, "Emma Wolf") }
    }

    @Test
    fun aSchoolWithoutAttendanceTypeShowsTheActivationScreen() {
        // Clearing the seeded school's attendance type before signing in makes the tab show the
        // activation screen instead of pupils.
        server.update("Schools", "5c000000-0000-4000-8000-000000000001", com.google.gson.JsonObject().apply { add("attendanceType", com.google.gson.JsonNull.INSTANCE) })
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        open(main, "Attendance", app.getString(R.string.attendance_activation_title))
    }

    @Test
    fun endingAnAttendanceRefusedWithoutAMessageStillReportsItNotFound() {
        val koin = GlobalContext.get()
        val repository = koin.get<AttendanceRepository>()
        // Passes every call to the real repository except ending an attendance, which fails with a
        // 404 and an empty message.
        val refusing = object : AttendanceRepository by repository {
            override suspend fun endAttendance(id: String, schoolId: String) = throw RemoteFacadeException(404, "")
        }
        // Built by hand so it uses the failing repository; its other dependencies come from Koin.
        val search = SearchAttendancesViewModel(koin.get(), koin.get(), EndAttendanceUseCase(koin.get(), refusing))
        var notFound = false
        // The collector is started before the call so the event is not missed, and it takes only
        // the first emission.
        search.viewModelScope.launch { search.showNotFoundError.first(); notFound = true }
        search.endCurrentAttendance(FIRST)
        waitFor("the not-found event") { notFound }
    }

    /**
     * Returns null when the key is missing or holds a JSON null, and the notes text otherwise.
     */
    private fun notes(row: com.google.gson.JsonObject) = row["notes"]?.takeIf { !it.isJsonNull }?.asString

    private companion object {
        /**
         * Ids of seeded rows: one pupil's two attendance entries and three pupils.
         */
        const val FIRST = "a7000000-0000-4000-8000-000000000001"
        const val SECOND = "a7000000-0000-4000-8000-000000000002"
        const val LENA = "f1000000-0000-4000-8000-000000000001"
        const val JONAS = "f1000000-0000-4000-8000-000000000002"
        const val EMMA = "f1000000-0000-4000-8000-000000000004"
    }
}
