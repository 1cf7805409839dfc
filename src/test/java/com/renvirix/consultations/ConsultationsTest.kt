/*
 * Drives the consultation-day screens end to end under Robolectric against a local server whose
 * tables the tests read and change by name. Each test signs in from the launcher through
 * openConsultations and then moves from screen to screen with next, which builds whatever activity
 * the app last asked to start. Along the way it taps views and menu items and sets the time and
 * date pickers as a user would. Checks read either the texts on screen, through showsAll, or the
 * server's rows. Tests also write rows directly to set a class plan or to act as another user in
 * the middle of a flow. setUp pins the default time zone to UTC before starting the server, and
 * tearDown stops the server after each test.
 */
package com.renvirix.consultations

import android.app.Activity
import android.app.DatePickerDialog
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.tapText
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.data.model.consultations.ConsultationSlotItem
import com.renvirix.presentation.screen.consultation_details.appointments.ConsultationAppointmentsFragment
import com.renvirix.presentation.screen.consultation_details.appointments.ConsultationAppointmentsViewModel
import com.renvirix.presentation.screen.consultation_details.appointments.create_appointment.ConsultationCreateAppointmentFragment
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.screen.purchase.disabled.DisabledFeatureParentActivity
import com.renvirix.presentation.screen.start.StartActivity
import com.renvirix.presentation.view.CustomEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import java.net.URL
import java.time.Duration
import java.time.Instant
import java.util.Date
import java.util.TimeZone

/** The consultations from the class picker's consultation day button, as the seeded teacher and parent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ConsultationsTest {
    /**
     * The application Robolectric runs. Its shadow records the intents the app starts, which next
     * consumes, and it resolves the string resources that the tests compare with shown text.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp before each test and stopped in tearDown. Tests reach its tables through
     * rows, row, update, insert and delete.
     */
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
        // A partial object holding only purchasedFeature, so update changes that one field of each
        // row.
        val paid = JsonObject().apply { addProperty("purchasedFeature", "Plus") }
        // Every SchoolClasses row is updated by its own id; the tests call this before signing in.
        server.rows("SchoolClasses").forEach { server.update("SchoolClasses", it.get("id").asString, paid) }
    }

    private fun next(): Activity {
        // The start can follow the click only after pending work has run, so this polls. Peeking
        // leaves the intent queued, and nextStartedActivity then removes it, so each intent is
        // launched only once.
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        // Needs an explicit intent, because the activity class is read from the intent's
        // component.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // Each call creates a new activity instance from the recorded intent while the earlier
        // activity stays alive, which is why tests can tap on a screen they opened before.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Waits until each of [wanted] stands in a text the screen shows. */
    private fun showsAll(screen: Activity, vararg wanted: String) =
        waitFor("${wanted.toList()} in ${texts(screen)}") { texts(screen).let { shown -> wanted.all { w -> shown.any { it.contains(w) } } } }

    /** Lets the screen's pending work run for a moment. */
    private fun settle() = repeat(25) {
        // Twenty-five rounds of idling the main looper and sleeping 20 ms, about half a second in
        // all, so work that finishes on other threads can post back and be run.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /** Taps the view [id]; the clock moves on first, as a user's taps lie apart (single-click views drop quick repeats). */
    private fun tap(screen: Activity, id: Int) {
        // Idling for a second also runs any delayed messages that fall due in that second before
        // the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(id).performClick()
    }

    /** From the launcher: signs in and taps the school's consultation day button in the class picker. */
    private fun openConsultations(email: String, password: String): Activity {
        // Setting up the start screen only records the intent for the login screen; next builds
        // that screen.
        Robolectric.buildActivity(StartActivity::class.java).setup()
        val login = next()
        login.findViewById<CustomEditText>(R.id.etLoginEmail).setText(email)
        login.findViewById<CustomEditText>(R.id.etLoginPassword).setText(password)
        // A successful login starts the class picker, which next picks up.
        login.findViewById<View>(R.id.loginButton).performClick()
        val picker = next()
        // The button is found by its localized label, and the wait covers the picker filling in
        // after loading.
        val button = app.getString(R.string.inventory_school_consultation_day)
        waitFor("the consultation day button") { texts(picker).contains(button) }
        tapText(picker, button)
        // Returns the consultations list that the button opens.
        return next()
    }

    @Test
    fun teacherSeesTheConsultationDaysAndThePlannedAppointments() {
        // The classes go on the paid plan first, so that the planned tab opens instead of the
        // disabled-feature screen that the parent test below expects.
        paidClasses()
        val screen = openConsultations(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        showsAll(screen, "Lindenhof Primary School", "Parents' evening", "Music lessons talk")
        tapText(screen, app.getString(R.string.planned))
        // The teacher hosts Lena's and Paul's talks; Paul's music talk is with Peter Wolf.
        showsAll(screen, "Lena Huber", "Paul Huber", "Peter Wolf")
    }

    @Test
    fun parentsPlannedAppointmentsStayBehindThePlanCheck() {
        // No paidClasses call here, so the classes keep their seeded plan and the planned tab
        // leads to the disabled-feature screen.
        val screen = openConsultations(TestBackend.PARENT, TestBackend.PARENT_PASSWORD)
        showsAll(screen, "Parents' evening", "Music lessons talk")
        tapText(screen, app.getString(R.string.planned))
        // Compares the exact class of the started activity, so a subclass would not pass.
        assertEquals(DisabledFeatureParentActivity::class.java, next().javaClass)
    }

    /** Opens the consultation day [title] from the consultations list and shows its details tab. */
    private fun openDetails(list: Activity, title: String): Activity {
        // Waits before each tap because both the list and the day's tabs fill in after loading.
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
        // Back leaves the colleagues view inside the same activity, so the details are shown again
        // on this screen.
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
        // The dialog may still be opening after the click, so this waits until the latest dialog
        // is a showing TimePickerDialog.
        waitFor("the time picker") { ShadowDialog.getLatestDialog() is TimePickerDialog && ShadowDialog.getLatestDialog().isShowing }
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Only the positive button hands the set time to the dialog's listener; updateTime on its
        // own just moves the picker.
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper so the screen has applied the time before the next row lookup.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The time step's row of the time range that starts at [start] ("" for a new range). */
    private fun rangeRow(screen: Activity, start: String): View {
        // Returns null while the list is not inflated yet, so the wait simply retries. Only
        // attached children are searched, so a row scrolled out of view is not found.
        fun find(): View? {
            val list = screen.findViewById<RecyclerView?>(R.id.rv_availability_timeslot) ?: return null
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView?>(R.id.tv_start_time)?.text?.toString() == start }
        }
        waitFor("the range starting at '$start'") { find() != null }
        // Looks the row up again instead of keeping the one from the wait, so the view returned is
        // the one attached now.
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
        // A new range shows an empty start text, which is how rangeRow finds it.
        rangeRow(day, "").findViewById<View>(R.id.tv_start_time).performClick()
        pickTime(day, 15, 0)
        rangeRow(day, "15:00").findViewById<View>(R.id.tv_end_time).performClick()
        pickTime(day, 17, 0)
        // Start 15:00 and end 17:00 overlap the existing 14:00–16:00 range by one hour, so this
        // save is refused.
        shadowOf(day).clickMenuItem(R.id.action_save)
        showsAll(day, app.getString(R.string.overlap_error))
        // The error dialog is closed by hand so that later lookups of the latest dialog find the
        // next time picker.
        ShadowDialog.getLatestDialog().dismiss()
        // Moving the start to 16:00 gives 16:00–17:00, which only touches the end of the
        // 14:00–16:00 range.
        rangeRow(day, "15:00").findViewById<View>(R.id.tv_start_time).performClick()
        pickTime(day, 16, 0)
        // The preview shows the slots the new times give on the first day.
        tap(day, R.id.tv_view_my_time_slots)
        // No earlier range ends after 16:00, so a 16:15 slot can only come from the changed range.
        showsAll(day, "16:15")
        day.onBackPressed()
        // Waits for the 16:00 row to be back after leaving the preview, before saving.
        rangeRow(day, "16:00")
        shadowOf(day).clickMenuItem(R.id.action_save)
        // The saved ranges are shown as one line, joined with a comma.
        showsAll(day, "14:00 - 16:00, 16:00 - 17:00")
        shadowOf(day).clickMenuItem(R.id.inform_patent)
        // Reads the stored JSON rather than the screen: this teacher's host row for the day must
        // hold a range starting at 16:00.
        waitFor("the saved availabilities") {
            server.rows("ConsultationHosts").any { h ->
                h.get("userId").asString == TestBackend.TEACHER_ID && h.get("consultationId").asString == PARENTS_EVENING &&
                    h.getAsJsonArray("availabilities").any { it.asJsonObject.get("startTime").asString == "16:00" }
            }
        }
        showsAll(day, app.getString(R.string.edit_availability))
    }

    /** Picks the date in the date picker that is open and confirms it. */
    private fun pickDate(year: Int, month: Int, day: Int) {
        // The safe cast lets the wait pass over other dialogs until the date picker shows.
        waitFor("the date picker") { (ShadowDialog.getLatestDialog() as? DatePickerDialog)?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month argument is 1-based and is turned into the 0-based month that DatePickerDialog
        // expects, so 5 becomes index 4, May.
        picker.updateDate(year, month - 1, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Uses settle rather than a single idle so that work started by the new date can post
        // back.
        settle()
    }

    private fun menu(screen: Activity, id: Int) {
        // Selects the item through the activity's shadow, then settles so the screen's response is
        // visible before the next check.
        shadowOf(screen).clickMenuItem(id)
        settle()
    }

    /** Taps the toolbar's item [id] once it shows, that is once the screen has what the item needs. */
    private fun menuShown(screen: Activity, id: Int) {
        // Only the item's visibility in the toolbar is checked; the tap itself then goes through
        // the activity's shadow, not through the toolbar.
        waitFor("the menu item") { screen.findViewById<Toolbar?>(R.id.nc_toolbar)?.menu?.findItem(id)?.isVisible == true }
        menu(screen, id)
    }

    /** The school's classes on the largest plan (set here, in test code only): teachers create consultation days. */
    private fun maxClasses() {
        // The same update as paidClasses with a different plan value; a test calls one of the two
        // before signing in.
        val max = JsonObject().apply { addProperty("purchasedFeature", "Max") }
        server.rows("SchoolClasses").forEach { server.update("SchoolClasses", it.get("id").asString, max) }
    }

    @Test
    fun teacherCreatesAWeeklyConsultationDayWithParticipantsAvailabilityAndDetails() {
        maxClasses()
        val list = openConsultations(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        showsAll(list, "Parents' evening")
        // The add button opens the new day in a new activity.
        tap(list, R.id.fab_add_consultation)
        val day = next()
        showsAll(day, app.getString(R.string.new_consultation_day))
        day.findViewById<EditText>(R.id.consultation_day_title_value).setText("Reading week talks")
        tap(day, R.id.consultation_day_time_start_value)
        pickDate(2035, 5, 7)
        // A last day before the first is refused.
        tap(day, R.id.consultation_day_time_end_value)
        // A last day three days before the first one must bring up the date error.
        pickDate(2035, 5, 4)
        showsAll(day, app.getString(R.string.consultation_day_date_error))
        tap(day, R.id.consultation_day_time_end_value)
        pickDate(2035, 5, 30)
        // Picks the spinner's second entry, which the row checks at the end expect to be stored as
        // weekly.
        day.findViewById<Spinner>(R.id.consultation_frequence_spinner).setSelection(1)
        settle()
        tapText(day, app.getString(R.string.monday))
        tapText(day, app.getString(R.string.wednesday))
        menu(day, R.id.action_next)
        // Participants: class 1A whole, and Paul alone of 2B.
        showsAll(day, app.getString(R.string.consultation_no_participants))
        tap(day, R.id.tv_participants)
        showsAll(day, "1A", "2B")
        tapText(day, "2B")
        showsAll(day, "Paul Huber", "Emma Wolf")
        (day.findViewById<RecyclerView>(R.id.rv_pupils).getChildAt(0)).findViewById<View>(R.id.cb_pupil).performClick()
        menu(day, R.id.action_save_new)
        showsAll(day, app.getString(R.string.consultation_invited_pupils, 1))
        (day.findViewById<RecyclerView>(R.id.rv_classes).getChildAt(0)).findViewById<View>(R.id.cb_participant).performClick()
        menu(day, R.id.action_save)
        showsAll(day, "1A, 2B")
        // Availability: Mondays 10:00 to 11:00, after leaving the time step once with back (the day
        // stays new, with its participants).
        tapText(day, app.getString(R.string.all_classes))
        showsAll(day, app.getString(R.string.not_available_slot))
        day.onBackPressed()
        settle()
        // An absence cannot be waited for, so this is checked once, after settle has let the back
        // press finish.
        assertFalse(texts(day).any { it.contains(app.getString(R.string.consultation_does_not_exist)) })
        showsAll(day, "1A, 2B")
        // Moves the clock forward as tap does, because this row is clicked with performClick
        // directly rather than through tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row(day, R.id.rv_availabilities, R.id.tv_class_name, app.getString(R.string.all_classes)).performClick()
        showsAll(day, app.getString(R.string.not_available_slot))
        tapText(day, app.getString(R.string.not_available_slot))
        rangeRow(day, "").findViewById<View>(R.id.tv_start_time).performClick()
        pickTime(day, 10, 0)
        rangeRow(day, "10:00").findViewById<View>(R.id.tv_end_time).performClick()
        pickTime(day, 11, 0)
        menu(day, R.id.action_save)
        showsAll(day, "10:00 - 11:00")
        menu(day, R.id.action_next)
        // Details for parents; online appointments need minutes the plan does not have.
        showsAll(day, app.getString(R.string.additional_details))
        day.findViewById<EditText>(R.id.re_what_else_tell_parents).setText("Bring the reading log.")
        tap(day, R.id.sw_online)
        showsAll(day, app.getString(R.string.reached_minutes_limit))
        ShadowDialog.getLatestDialog().dismiss()
        // The booking deadline is set to the day before the first day.
        tap(day, R.id.cl_book_until)
        pickDate(2035, 5, 6)
        menu(day, R.id.inform_participants)
        // Informing the participants starts the created day's screen.
        val created = next()
        showsAll(created, "Reading week talks")
        // single fails if no row, or more than one row, carries the new title.
        val row = server.rows("Consultations").single { it.get("title").asString == "Reading week talks" }
        assertEquals("Weekly", row.get("frequency").asString)
        // Compared as a list, so the order of the stored weekdays matters.
        assertEquals(listOf("Monday", "Wednesday"), row.getAsJsonArray("daysOfWeek").map { it.asString })
        assertEquals("1A, 2B", row.get("classNames").asString)
        // Stays false because turning the online switch on was refused.
        assertEquals(false, row.get("online").asBoolean)
        // The host row of the new day must hold one invitee entry for the second class with a
        // single pupil, and exactly one available range, starting at 10:00.
        val host = server.rows("ConsultationHosts").single { it.get("consultationId").asString == row.get("id").asString }
        val invitees = host.getAsJsonArray("invitees").map { it.asJsonObject }
        assertEquals(1, invitees.single { it.get("className").asString == "2B" }.getAsJsonArray("pupils").size())
        assertEquals("10:00", host.getAsJsonArray("availabilities").map { it.asJsonObject }.single { it.get("isAvailable").asBoolean }.get("startTime").asString)
    }

    @Test
    fun teacherRenamesHerConsultationDayAndThenDeletesIt() {
        paidClasses()
        val list = openConsultations(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        showsAll(list, "Parents' evening")
        tapText(list, "Parents' evening")
        // A var because informing the participants replaces the day screen with a new activity.
        var day = next()
        showsAll(day, app.getString(R.string.edit_availability))
        menuShown(day, R.id.edit_message)
        showsAll(day, app.getString(R.string.edit_consultation_day))
        day.findViewById<EditText>(R.id.consultation_day_title_value).setText("Parents' evening in spring")
        menu(day, R.id.action_next)
        // The editor's second step shows the day's saved classes and range, so both steps pass
        // with nothing changed.
        showsAll(day, "1A, 2B", "14:00 - 16:00")
        menu(day, R.id.action_next)
        showsAll(day, app.getString(R.string.additional_details))
        menu(day, R.id.inform_participants)
        day = next()
        showsAll(day, "Parents' evening in spring")
        // The new title must have reached the server row of the edited day, not only the screen.
        assertEquals("Parents' evening in spring", server.row("Consultations", PARENTS_EVENING).get("title").asString)
        menuShown(day, R.id.edit_message)
        showsAll(day, app.getString(R.string.delete_consultation_day))
        tap(day, R.id.remove_consultation_day_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The row stays on the server with deleted set to true, so it can still be read by its id
        // after the delete.
        waitFor("the deleted day") { server.row("Consultations", PARENTS_EVENING).get("deleted").asBoolean }
        waitFor("the closed screen") { day.isFinishing }
    }

    /** The row of the list [listId] that shows [text] in its view [textId]. */
    private fun row(screen: Activity, listId: Int, textId: Int, text: String): View {
        // Like rangeRow but for any list and text view. It only searches attached children and
        // returns null while the list is missing.
        fun find(): View? {
            val list = screen.findViewById<RecyclerView?>(listId) ?: return null
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView?>(textId)?.text?.toString() == text }
        }
        waitFor("'$text' in the list") { find() != null }
        return find()!!
    }

    /**
     * The booking screen's first slot, by adapter position, whose time text matches [which] (the
     * list's children may hold views of earlier binds).
     */
    private fun slot(screen: Activity, which: (String) -> Boolean): View {
        // which receives each slot's time text, so a lambda that always returns true picks the
        // first slot in adapter order.
        fun find(): View? {
            val list = screen.findViewById<RecyclerView>(R.id.rv_meeting_slots)
            // Goes through adapter positions and takes only the views bound to them, skipping
            // positions without a view holder.
            return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { which(it.findViewById<TextView>(R.id.tv_slot_time).text.toString()) }
        }
        waitFor("the slot") { find() != null }
        return find()!!
    }

    /** The live appointments of the pupil with the host on Parents' evening. */
    private fun appointments(hostId: String, pupilId: String) = server.rows("ConsultationAppointments").filter {
        // Rows are read fresh on each call, so the result can be polled. Rows without a pupilId
        // key give null and are left out.
        !it.get("deleted").asBoolean && it.get("consultationId").asString == PARENTS_EVENING &&
            it.get("hostId").asString == hostId && it.get("pupilId")?.asString == pupilId
    }

    /** The start times of the time step's ranges, in the list's order. */
    private fun rangeStarts(screen: Activity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_availability_timeslot)
        // Rows without a start view are skipped, and a new range adds an empty string.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.tv_start_time)?.text?.toString() }
    }

    @Test
    fun teacherSetsTheTimeOfTheSecondOfTwoNewRanges() {
        paidClasses()
        val list = openConsultations(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        showsAll(list, "Parents' evening")
        tapText(list, "Parents' evening")
        val day = next()
        showsAll(day, app.getString(R.string.edit_availability))
        tap(day, R.id.btn_edit_availability)
        showsAll(day, app.getString(R.string.all_classes))
        tapText(day, app.getString(R.string.all_classes))
        // Two new ranges on Monday; the time set in the second one stays there.
        rangeRow(day, "14:00").findViewById<View>(R.id.iv_add_slot).performClick()
        rangeRow(day, "14:00").findViewById<View>(R.id.iv_add_slot).performClick()
        // Waits for two empty starts rather than a fixed list, since the day's other rows are also
        // present.
        waitFor("two new ranges") { rangeStarts(day).count { it.isEmpty() } == 2 }
        // The last empty row in child order is the second new range, and its start is the one set.
        val rows = day.findViewById<RecyclerView>(R.id.rv_availability_timeslot)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .last { it.findViewById<TextView?>(R.id.tv_start_time)?.text?.toString() == "" }
            .findViewById<View>(R.id.tv_start_time).performClick()
        pickTime(day, 17, 0)
        // The joined starts must hold 14:00, an empty start and 17:00 side by side, as in
        // 14:00,,17:00. That means the first new range is still empty and the second one has the
        // time.
        waitFor("17:00 in the second new range, not in ${rangeStarts(day)}") { rangeStarts(day).joinToString(",").contains("14:00,,17:00") }
    }

    @Test
    fun teacherPlansAnAppointmentForAPupilInHerFreeSlot() {
        paidClasses()
        val list = openConsultations(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        showsAll(list, "Parents' evening")
        tapText(list, "Parents' evening")
        val day = next()
        showsAll(day, app.getString(R.string.bookings_0))
        tapText(day, app.getString(R.string.bookings_0))
        showsAll(day, app.getString(R.string.plan_appointment), "Jonas Klein", "Paul Huber")
        tapText(day, "Jonas Klein")
        // Meanwhile Lena's parent took the slot: the server refuses it.
        val plan = (day as FragmentActivity).supportFragmentManager
            .findFragmentByTag(ConsultationCreateAppointmentFragment.TAG) as ConsultationCreateAppointmentFragment
        // Instant.toString gives ISO-8601 text in UTC, the form the server rows use for starts.
        val start = Instant.ofEpochMilli(plan.viewModel.appointmentStartTime).toString()
        // Inserts an appointment at the same start with the same host for another pupil, so the
        // save that follows conflicts with it.
        val taken = server.insert("ConsultationAppointments", JsonObject().apply {
            addProperty("consultationId", PARENTS_EVENING)
            addProperty("schoolId", SCHOOL)
            addProperty("hostId", TestBackend.TEACHER_ID)
            addProperty("pupilId", LENA)
            addProperty("start", start)
        })
        menu(day, R.id.action_save)
        showsAll(day, app.getString(R.string.not_available_slot))
        ShadowDialog.getLatestDialog().dismiss()
        // Deleting the inserted row frees the slot, so the second save can succeed.
        server.delete("ConsultationAppointments", taken.get("id").asString)
        menu(day, R.id.action_save)
        // Compares the first 16 characters, the date with hour and minute as in yyyy-MM-ddTHH:mm,
        // so differences in seconds or milliseconds do not matter.
        waitFor("Jonas's appointment") { appointments(TestBackend.TEACHER_ID, JONAS).any { it.get("start").asString.startsWith(start.substring(0, 16)) } }
        showsAll(day, app.getString(R.string.edit_availability))
    }

    /** Opens Parents' evening as the teacher; returns the day's screen and its week of slots. */
    private fun teachersWeek(): Pair<Activity, ConsultationAppointmentsViewModel> {
        val list = openConsultations(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        showsAll(list, "Parents' evening")
        tapText(list, "Parents' evening")
        val day = next()
        // The elvis binds tighter than the comparison, so a missing list or adapter counts as zero
        // items until the week has loaded.
        waitFor("the week's slots") { day.findViewById<RecyclerView?>(R.id.rv_appointments_list)?.adapter?.itemCount ?: 0 > 0 }
        // Searches the child fragments of every top-level fragment. single requires exactly one
        // appointments fragment, whose view model holds the week's slots.
        return day to (day as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ConsultationAppointmentsFragment>().single().viewModel
    }

    @Test
    fun teacherSeesTheWholeWeekAcrossTheSpringClockChange() {
        paidClasses()
        // Test code only: the day begins on Tuesday 20 March 2035; Vienna's clocks go forward that Sunday.
        server.update("Consultations", PARENTS_EVENING, JsonObject().apply { addProperty("start", "2035-03-20T00:00:00.000Z") })
        // The zone changes before the app opens the day, so the week is worked out in that zone;
        // finally puts UTC back for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Vienna"))
        try {
            val (day, week) = teachersWeek()
            // The heading spans seven days, inclusive, in dd.MM.yy form.
            showsAll(day, "20.03.35 - 26.03.35")
            // The week's last day, Monday, has the teacher's slots too.
            assertTrue(week.hostSlots.replayCache.single().any { it is ConsultationSlotItem.HostSlot && it.slot.time.toInstant().toString().startsWith("2035-03-26") })
        } finally {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        }
    }

    @Test
    fun teacherIsToldWhenTheNextWeeksSlotsCannotLoad() {
        paidClasses()
        val (day, week) = teachersWeek()
        // With the server stopped, the request for the next week's slots cannot succeed.
        server.stop()
        tap(day, R.id.iv_next)
        showsAll(day, app.getString(R.string.server_error_message))
        // The week before's slots are gone from under the new week's dates.
        assertEquals(emptyList<ConsultationSlotItem>(), week.hostSlots.replayCache.single())
    }

    @Test
    fun parentBooksMovesAndCancelsAnAppointmentButNotAfterTheDeadline() {
        paidClasses()
        val list = openConsultations(TestBackend.PARENT, TestBackend.PARENT_PASSWORD)
        // Booking for sports day has closed.
        showsAll(list, "Sports day talks")
        tapText(list, "Sports day talks")
        val closed = next()
        // Booking for this day has closed, and its notice opens a dialog that shows the deadline.
        showsAll(closed, "Lena Huber", app.getString(R.string.booking_cancelled))
        tapText(closed, app.getString(R.string.booking_cancelled))
        showsAll(closed, "01.10.25")
        ShadowDialog.getLatestDialog().dismiss()
        // Finishing this screen leaves the list activity from before ready for the next tap.
        closed.finish()
        // Paul is not booked with Peter Wolf yet: his next free slot is booked.
        tapText(list, "Parents' evening")
        val day = next()
        showsAll(day, "Paul Huber", "Peter Wolf")
        // The status text on the host's row opens booking, because the pupil has no appointment
        // with this host yet.
        row(day, R.id.rv_appointments_list, R.id.tv_host_name, "Peter Wolf").findViewById<View>(R.id.tv_status).performClick()
        val booking = next()
        showsAll(booking, app.getString(R.string.appointment_for, "Paul Huber"))
        slot(booking) { true }.performClick()
        // Runs the toolbar's save item directly through its menu.
        booking.findViewById<Toolbar>(R.id.tb_toolbar).menu.performIdentifierAction(R.id.save, 0)
        // Exactly one live appointment must exist for this host and pupil.
        waitFor("Paul's appointment with Peter Wolf") { appointments(PETER, PAUL).size == 1 }
        // Keeps the id and start so the move can be checked against the same row.
        val (bookedId, bookedStart) = appointments(PETER, PAUL).single().let { it.get("id").asString to it.get("start").asString }
        // The booking opens from the day; it is moved to the next free slot.
        val peter = { row(day, R.id.rv_appointments_list, R.id.tv_host_name, "Peter Wolf").findViewById<TextView>(R.id.tv_status) }
        waitFor("Paul's booking with Peter Wolf") { peter().text == app.getString(R.string.booking_confirmed) }
        peter().performClick()
        val appointment = next()
        showsAll(appointment, "Parents' evening", "Peter Wolf")
        menu(appointment, R.id.edit_message)
        val move = next()
        // Formats the stored start with the app's time format in the default zone, UTC here, so it
        // matches the start of the slot's time text.
        val bookedTime = DateFormat.getTimeFormat(app).format(Date.from(Instant.parse(bookedStart)))
        // The booking's own slot is chosen first; another one is chosen instead.
        waitFor("the own slot chosen") { slot(move) { it.startsWith(bookedTime) }.findViewById<CheckBox>(R.id.cb_slot).isChecked }
        slot(move) { !it.startsWith(bookedTime) }.performClick()
        waitFor("the other slot chosen") { slot(move) { !it.startsWith(bookedTime) }.findViewById<CheckBox>(R.id.cb_slot).isChecked }
        move.findViewById<Toolbar>(R.id.tb_toolbar).menu.performIdentifierAction(R.id.save, 0)
        // The same row id with a new start shows the appointment was moved, not replaced.
        waitFor("the moved appointment") { server.row("ConsultationAppointments", bookedId).get("start").asString != bookedStart }
        // Cancelled from the appointment's screen.
        menu(appointment, R.id.action_close)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // appointments leaves out rows marked deleted, so an empty list means the cancel reached
        // the server.
        waitFor("the cancelled appointment") { appointments(PETER, PAUL).isEmpty() }
        waitFor("the closed appointment") { appointment.isFinishing }
    }

    @Test
    fun parentBooksAFarOffOnlineSlotAndOpensTheVideoRoom() {
        paidClasses()
        val list = openConsultations(TestBackend.PARENT, TestBackend.PARENT_PASSWORD)
        showsAll(list, "Music lessons talk")
        tapText(list, "Music lessons talk")
        val day = next()
        // The day lies years ahead: Paul is booked with Anna Berger at 13:00.
        row(day, R.id.rv_appointments_list, R.id.tv_host_name, "Anna Berger").findViewById<View>(R.id.tv_status).performClick()
        val booking = next()
        // The slot is picked by the 13:00 UTC start as the app formats it.
        slot(booking) { it.startsWith(DateFormat.getTimeFormat(app).format(Date.from(Instant.parse("2035-03-15T13:00:00Z")))) }.performClick()
        booking.findViewById<Toolbar>(R.id.tb_toolbar).menu.performIdentifierAction(R.id.save, 0)
        // Matches the stored start to the minute.
        waitFor("Paul's appointment with Anna Berger") { server.rows("ConsultationAppointments").any { it.get("start").asString.startsWith("2035-03-15T13:00") } }
        // Then the row of the host the pupil is already booked with opens that appointment's
        // screen.
        row(day, R.id.rv_appointments_list, R.id.tv_host_name, "Peter Wolf").findViewById<View>(R.id.tv_status).performClick()
        val appointment = next()
        showsAll(appointment, app.getString(R.string.video_room))
        tapText(appointment, app.getString(R.string.video_room))
        showsAll(appointment, "Music lessons talk")
        // The join button gets its click listener only once the room has loaded, so the tap waits
        // for it.
        waitFor("the join button") { appointment.findViewById<View>(R.id.btn_join_video_room)?.hasOnClickListeners() == true }
        tap(appointment, R.id.btn_join_video_room)
        // Joining starts an ACTION_VIEW intent rather than one of the app's activities, so it is
        // matched by action and not through next.
        waitFor("the video room") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val room = shadowOf(app).nextStartedActivity.data.toString()
        // Reads the room URL's content and checks that the page names the appointment.
        assertTrue(URL(room).readText().contains("appointment-3"))
    }

    @Test
    fun parentBooksAMeetingSlotFromTheMessagesBanner() {
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        showsAll(main, app.getString(R.string.msg_book_slot))
        tapText(main, app.getString(R.string.msg_book_slot))
        val booking = next()
        showsAll(booking, "Anna Berger")
        slot(booking) { it.startsWith(DateFormat.getTimeFormat(app).format(Date.from(Instant.parse("2031-10-06T13:15:00Z")))) }.performClick()
        booking.findViewById<Toolbar>(R.id.tb_toolbar).menu.performIdentifierAction(R.id.save, 0)
        // The slot's pupilId is JsonNull until it is booked. The takeIf drops it, because Gson's
        // asString throws on JsonNull.
        waitFor("Lena's booked slot") { server.row("ParentTeacherMeetingSlots", MEETING_SLOT_2).get("pupilId")?.takeIf { !it.isJsonNull }?.asString == LENA }
        // After saving, the booking screen starts the main activity. Here it is only peeked, not
        // consumed.
        waitFor("back in the main screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
    }

    /**
     * Ids of rows these tests read or match: the consultation day, the school, one host, three
     * pupils and one meeting slot.
     */
    private companion object {
        const val PARENTS_EVENING = "ad000000-0000-4000-8000-000000000001"
        const val SCHOOL = "5c000000-0000-4000-8000-000000000001"
        const val PETER = "a1000000-0000-4000-8000-000000000002"
        const val LENA = "d1000000-0000-4000-8000-000000000001"
        const val JONAS = "d1000000-0000-4000-8000-000000000002"
        const val PAUL = "d1000000-0000-4000-8000-000000000003"
        const val MEETING_SLOT_2 = "76000000-0000-4000-8000-000000000002"
    }
}
