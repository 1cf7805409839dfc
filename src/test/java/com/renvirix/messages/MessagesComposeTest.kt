/*
 * Drives the messages tab and the multi-step writing screen under Robolectric against an
 * in-process server that TestBackend starts before each test and that is stopped after it. Each
 * test signs in through TestBackend.openClass and reads or taps the views of the real activities.
 * It builds each follow-up screen by hand from the intent Robolectric records, then checks the
 * rows the server holds in tables such as Messages and MessageRelatedPupils. The private extension
 * helpers wrap the shared steps: finding shown texts, tapping toolbar actions, ticking recipient
 * rows, and idling the main looper so posted work runs before the next check. Most checks poll
 * through waitFor, because saving and syncing finish after the tap that starts them.
 */
package com.renvirix.messages

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.tapText
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import android.os.Looper
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.enums.MessageType
import com.renvirix.data.facades.RemoteFacade_
import com.renvirix.domain.auth.ClearDataUseCase
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.model.Result
import com.renvirix.settings.SettingsFacade_
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.screen.message.creation.CreateMessageActivity
import com.renvirix.presentation.screen.message.creation.MessageContentFragment
import com.renvirix.presentation.screen.message.overview.SearchMessagesActivity
import com.renvirix.presentation.screen.purchase.disabled.DisabledFeatureListToContactSalesActivity
import com.renvirix.ui.activities.ChooseMessageTemplateActivity_
import com.renvirix.ui.activities.MessageDetailsActivity_
import com.renvirix.ui.views.CustomSearchView
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File
import standin.server.StandInServer

/** The messages tab and writing messages, from the launcher with the seeded teacher and parent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class MessagesComposeTest {
    /**
     * The Robolectric application: string resources, the records of started activities and the
     * cache directory for attachments all come from it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned anew in setUp for every test, so each test works on its own server and seeded
     * tables; being lateinit, it throws if read before setUp.
     */
    private lateinit var server: StandInServer

    /**
     * Ids of seeded rows that tests compare with server fields: the first three with pupilId
     * values, the next three with message ids, the others with createdBy and schoolClassId values.
     */
    private companion object {
        const val LENA = "d1000000-0000-4000-8000-000000000001"
        const val JONAS = "d1000000-0000-4000-8000-000000000002"
        const val PAUL = "d1000000-0000-4000-8000-000000000003"
        const val SWIMMING = "71000000-0000-4000-8000-000000000001"
        const val ZOO_TRIP = "71000000-0000-4000-8000-000000000002"
        const val ABSENCE = "71000000-0000-4000-8000-000000000003"
        const val PARENT_ID = "a1000000-0000-4000-8000-000000000003"
        const val CLASS_1A = "c1000000-0000-4000-8000-000000000001"
        const val CLASS_2B = "c1000000-0000-4000-8000-000000000002"
    }

    /**
     * Tests that insert or update rows do so after this and before opening any screen, so those
     * rows are on the server before the first sign-in loads.
     */
    @Before
    fun setUp() {
        // TestBackend.start takes the application and returns the server that tearDown stops and
        // the helpers below query.
        server = TestBackend.start(app)
    }

    /**
     * JUnit runs this after every test, also after a failing one, so no server outlives its test.
     */
    @After
    fun tearDown() = server.stop()

    /** Waits until the screen shows each of [wanted] (within one of its texts). */
    private fun Activity.waitForTexts(vararg wanted: String) =
        waitFor("${wanted.toList()} in ${texts(this)}") { texts(this).let { shown -> wanted.all { w -> shown.any { it.contains(w) } } } }

    /** The shown text view whose text is [text] (or, not [exact], contains it). */
    private fun Activity.textView(text: String, exact: Boolean = true): View {
        // Depth-first search from the window's decor view. A TextView matches only while shown, so
        // texts of hidden steps are skipped; a ViewGroup yields the first match among its children
        // in order, so the earliest match in layout order wins when several views show the text.
        fun find(view: View): View? = when {
            view is TextView && view.isShown && (if (exact) view.text.toString() == text else view.text.contains(text)) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // Throwing instead of returning null makes the test fail with every text actually on
        // screen in the message.
        return find(window.decorView) ?: throw AssertionError("no '$text' in ${texts(this)}")
    }

    /** The view with [id] in the list row that shows [topic]. */
    private fun Activity.rowAction(topic: String, id: Int): View {
        // Climbs from the topic's text view to the swipe layout wrapping its row, so the id is
        // looked up inside that one row rather than in the first row of the list. Every row must
        // sit inside a view with that id.
        var row = textView(topic)
        while (row.id != R.id.sl_swipe) row = row.parent as View
        return row.findViewById(id)
    }

    /** Taps "New message" on the tab and picks the kind titled [kind]: the writing screen that opens. */
    private fun MainActivity.newMessage(kind: Int): CreateMessageActivity {
        // Tapping the tab's new-message text opens a list dialog of message kinds; the latest
        // dialog is taken to be that one.
        tapText(this, app.getString(R.string.msg_new_message))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        // The kind is matched by its string resource text against the adapter's items; first()
        // throws if the dialog offers no such kind.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == app.getString(kind) }
        list.performItemClick(null, index, 0)
        // Robolectric only records the started intent; the test builds the activity from it and
        // runs setup through resume itself.
        waitFor("the writing screen") { shadowOf(app).peekNextStartedActivity() != null }
        val compose = Robolectric.buildActivity(CreateMessageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The first step shows either the regular toolbar or the payment toolbar, depending on the
        // kind, so either view being present means the step is laid out.
        waitFor("the first step") { (compose.findViewById<View?>(R.id.toolbar) ?: compose.findViewById<View?>(R.id.tb_payment)) != null }
        return compose
    }

    /**
     * The writing screen as a message's edit action opens it (the details screen's): the message
     * [id] as the local store holds it, and its [kind].
     */
    private fun MainActivity.edit(id: String, kind: MessageType): CreateMessageActivity {
        // Reads the message from the local store through the use case in the app's Koin graph and
        // casts the result to Success.Value; any other result makes the cast throw, so callers
        // first wait for the message to show on the tab.
        val message = runBlocking { (GlobalContext.get().get<GetMessageUseCase>()(GetMessageUseCase.Params(id)) as Result.Success.Value).value }
        // Opens the writing screen straight from the intent newIntent builds, without going
        // through the details screen.
        return Robolectric.buildActivity(CreateMessageActivity::class.java, CreateMessageActivity.newIntent(this, message, kind)).setup().get()
    }

    /** The start of a [type] that waits for its result (starts of other screens are passed over). */
    private fun Activity.startedForResult(type: Class<*>): ShadowActivity.IntentForResult {
        // Holds the match found by the polling lambda, since waitFor only takes a yes or no.
        var started: ShadowActivity.IntentForResult? = null
        waitFor("${type.simpleName} started") {
            // Each poll drains the activity's queue of started-for-result intents until one names
            // the wanted class; starts of other classes are taken off the queue and dropped, so no
            // later call sees them.
            generateSequence { shadowOf(this).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == type.name }?.let { started = it }
            started != null
        }
        return started!!
    }

    /**
     * Setting the text directly skips key events; idling afterwards lets work posted in response,
     * such as enabling the next action, run before the next assertion.
     */
    private fun Activity.type(id: Int, text: String) {
        findViewById<TextView>(id).text = text
        idle()
    }

    /**
     * Looks the item up in the given toolbar's menu; the payment step has its own toolbar, so
     * callers there pass tb_payment.
     */
    private fun Activity.menuItem(id: Int, toolbar: Int = R.id.toolbar): MenuItem =
        findViewById<Toolbar>(toolbar).menu.findItem(id)

    /** Taps the toolbar action [id] (it must be enabled). */
    private fun Activity.tapMenu(id: Int, toolbar: Int = R.id.toolbar) {
        // A disabled action fails the test here, with the item's title in the message.
        assertTrue("${menuItem(id, toolbar).title} enabled", menuItem(id, toolbar).isEnabled)
        findViewById<Toolbar>(toolbar).menu.performIdentifierAction(id, 0)
        idle()
    }

    /** Taps the clickable row whose text contains [text] (a recipient row). */
    private fun Activity.tapRowWith(text: String) {
        // Matches by substring, since recipient rows hold more than the name; then climbs past
        // non-clickable views and past the CheckBox itself, so the click goes to the row.
        var row = textView(text, exact = false)
        while (!row.isClickable || row is CheckBox) row = row.parent as View
        row.performClick()
        idle()
    }

    /** Writes the topic and the text of a content step. */
    private fun Activity.write(topic: String, text: String, textId: Int = R.id.re_message) {
        // Both fields go through type, so the looper is idled after each and the next action
        // reflects both.
        type(R.id.et_topic, topic)
        type(textId, text)
    }

    /** Ticks the recipients whose rows show [rows] and sends: the writing screen closes. */
    private fun Activity.sendTo(vararg rows: String) {
        // Each row is tapped once, so a row that is already ticked is unticked again; a finishing
        // screen is the sign that sending went through.
        rows.forEach { tapRowWith(it) }
        tapMenu(R.id.action_send)
        waitFor("the message sent") { isFinishing }
    }

    /** Saves an edited message from its recipients step: the note on what changed is asked first. */
    private fun Activity.saveWithNote(note: String) {
        // When editing, the first tap on send opens the note step instead of saving; send stays
        // disabled there until a note is typed, and the second tap saves.
        tapMenu(R.id.action_send)
        waitForTexts(app.getString(R.string.msg_edit_note_title))
        assertFalse("no note yet", menuItem(R.id.action_send).isEnabled)
        type(R.id.et_note, note)
        tapMenu(R.id.action_send)
        waitFor("the change saved") { isFinishing }
    }

    /**
     * Runs the tasks queued on the main looper now, so handlers posted by a tap or a text change
     * have taken effect before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The message the server holds with [topic]. */
    private fun sent(topic: String): JsonObject =
        waitForRow("Messages") { it.get("topic")?.asString == topic }

    /**
     * Polls the server's table until some row satisfies match and returns the first such row;
     * fields a row lacks read as null through get, which is why some predicates use safe calls.
     */
    private fun waitForRow(table: String, match: (JsonObject) -> Boolean): JsonObject {
        var row: JsonObject? = null
        waitFor("a $table row") { row = server.rows(table).firstOrNull(match); row != null }
        return row!!
    }

    /** A message of [classId] sent to [pupilId] (from a teacher), or about them to [teacherUserId] (from a parent). */
    private fun message(topic: String, classId: String, createdBy: String, pupilId: String, teacherUserId: String? = null) {
        // Without teacherUserId the row is a teacher's message whose pupil is named only in the
        // related-pupil row. With it the row is a parent's message carrying pupilId itself, and
        // the related row lists that user as its only recipient. The new row's id comes from the
        // insert response.
        val id = server.insert("Messages", JsonObject().apply {
            addProperty("topic", topic)
            addProperty("messageType", "Undefined")
            addProperty("schoolClassId", classId)
            addProperty("createdBy", createdBy)
            addProperty("createdAsActorType", if (teacherUserId == null) "Teacher" else "Parent")
            if (teacherUserId != null) addProperty("pupilId", pupilId)
        }).get("id").asString
        server.insert("MessageRelatedPupils", JsonObject().apply {
            addProperty("messageId", id)
            addProperty("pupilId", pupilId)
            addProperty("schoolClassId", classId)
            if (teacherUserId != null) add("userRecipientsIds", JsonArray().apply { add(teacherUserId) })
        })
    }

    /** Signs out as the app does when a session ends (every local store cleared), leaving [main]. */
    private fun signOut(main: Activity) {
        // Runs the app's clearing use case on the test thread, so the local stores are empty
        // before the next sign-in starts.
        runBlocking { GlobalContext.get().get<ClearDataUseCase>()(ClearDataUseCase.Params()) }
        // The backend setting is a setting too: point it at the stand-in again.
        SettingsFacade_.getInstance_(app).setBackendBaseUrl(server.baseUrl())
        // The old main screen is finished so later steps read only the screen of the next sign-in.
        main.finish()
    }

    /**
     * The pupilId of every related-pupil row of the message, in the server's row order; callers
     * that tick several pupils sort the list before comparing.
     */
    private fun recipientsOf(message: JsonObject): List<String> =
        server.rows("MessageRelatedPupils").filter { it.get("messageId").asString == message.get("id").asString }
            .map { it.get("pupilId").asString }

    @Test
    fun teacherSeesTheClassMessagesAndMovesOneToDone() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts(
            "Swimming lessons start next week", "School trip to the zoo", "Absence", "Created by: Markus Huber",
            "1 unread message", "Parent-teacher meeting: Autumn meetings with Anna Berger, 06.10.31, 13:00",
        )
        // The rehearsal belongs to the other class (2B shows it in a later test), so its absence
        // here shows the tab keeps to the opened class.
        assertFalse(texts(main).contains("Concert rehearsal on Friday"))

        main.rowAction("Swimming lessons start next week", R.id.rl_done_message).performClick()
        waitFor("the message moved to done") { !texts(main).contains("Swimming lessons start next week") }
        // The done mark is stored per user in _UserState, keyed by the message id in rowId;
        // single() also proves that exactly one mark was written.
        val mark = server.rows("_UserState").single { it.get("rowId").asString == SWIMMING }
        assertTrue(mark.getAsJsonObject("fields").get("isDone").asBoolean)

        // Switching to the done list shows the moved message and leaves out one that is still
        // open.
        tapText(main, app.getString(R.string.msg_message_done))
        main.waitForTexts("Swimming lessons start next week")
        assertFalse(texts(main).contains("School trip to the zoo"))

        tapText(main, "Swimming lessons start next week")
        // Tapping a row starts the details screen with the message id as an extra; the recorded
        // intent is checked without opening the screen.
        val details = shadowOf(app).nextStartedActivity
        assertEquals(MessageDetailsActivity_::class.java.name, details.component?.className)
        assertEquals(SWIMMING, details.getStringExtra(MessageDetailsActivity_.MESSAGE_ID_EXTRA))
    }

    @Test
    fun teacherSearchesMessagesAndFiltersTheAbsences() {
        // A meeting of the teacher's other class, inserted before sign-in, so the later filter has
        // a row of another class to leave out.
        server.insert("Messages", JsonObject().apply {
            addProperty("topic", "Parents' evening of 2B")
            addProperty("messageType", "Meeting")
            addProperty("schoolClassId", CLASS_2B)
            addProperty("startDate", "2026-12-10T17:00:00.000Z")
            addProperty("endDate", "2026-12-10T19:00:00.000Z")
        })
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Swimming lessons start next week")
        // The teacher's other class is in the local store too, as after a visit there.
        RemoteFacade_.getInstance_(app).syncMessages(CLASS_2B)
        tapText(main, app.getString(R.string.msg_search_hint))
        // The search screen is built from the very intent it was started with, so its result can
        // later be delivered back against that request.
        val request = main.startedForResult(SearchMessagesActivity::class.java)
        val search = Robolectric.buildActivity(SearchMessagesActivity::class.java, request.intent).setup().get()
        search.waitForTexts(app.getString(R.string.msg_search_filter_7_days), app.getString(R.string.absences))

        // Typing into the search field filters the shown results; the query matches two topics and
        // leaves out the swimming message.
        search.findViewById<CustomSearchView>(R.id.csv_search).searchEditText.setText("zoo")
        search.waitForTexts("School trip to the zoo", "Zoo excursion")
        assertFalse(texts(search).contains("Swimming lessons start next week"))
        // The query is cleared before a filter is chosen, so the filter alone decides what the tab
        // shows afterwards.
        search.findViewById<CustomSearchView>(R.id.csv_search).searchEditText.setText("")

        // Choosing the absences filter finishes the search screen at once; its result code and
        // intent are then handed to the main screen by hand through receiveResult.
        tapText(search, app.getString(R.string.absences))
        assertTrue(search.isFinishing)
        shadowOf(main).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        main.waitForTexts(app.getString(R.string.msg_search_filter_active, app.getString(R.string.absences)), "Absence")
        waitFor("only absences") { !texts(main).contains("Swimming lessons start next week") }
        // The filter stays within the open class: the other class's meeting, in the local store
        // since the sync above, is not listed.
        assertFalse("a meeting of another class", texts(main).contains("Parents' evening of 2B"))
    }

    @Test
    fun parentSeesWhatTheTeachersSentForTheChild() {
        // A teacher's message for the second pupil of the same class, which the first pupil's
        // parent must not see.
        message("Jonas's reading folder", CLASS_1A, TestBackend.TEACHER_ID, JONAS)
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        main.waitForTexts(
            "Swimming lessons start next week", "School trip to the zoo", "Absence",
            "Created by: Anna Berger", app.getString(R.string.msg_book_slot),
        )
        assertFalse(texts(main).contains("Concert rehearsal on Friday"))
        assertFalse("sent for another child", texts(main).contains("Jonas's reading folder"))
        // The swimming message has two related-pupil rows on the server, yet the parent sees it
        // for the one child.
        assertEquals(2, server.rows("MessageRelatedPupils").count { it.get("messageId").asString == SWIMMING })
    }

    @Test
    fun teacherWritesAMessageWithAFileToAChosenPupil() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.newMessage(R.string.msg_kind_usual)
        // Templates are for paid classes: on the basic plan the plan's screen opens instead.
        tapText(compose, app.getString(R.string.msg_template))
        waitFor("the plan's screen") { shadowOf(app).peekNextStartedActivity() != null }
        val plan = shadowOf(app).nextStartedActivity.component!!.className
        // Only the package of the started screen is checked, so any screen of the disabled-feature
        // package passes.
        assertTrue(plan, plan.startsWith(DisabledFeatureListToContactSalesActivity::class.java.`package`!!.name))

        compose.type(R.id.re_message, "We visit the town library on Thursday.")
        // Text alone does not enable the next step; a topic is needed as well.
        assertFalse("no topic yet", compose.menuItem(R.id.action_next).isEnabled)
        compose.type(R.id.et_topic, "Library visit")
        val file = File(app.cacheDir, "reading-list.txt").apply { writeText("Three books each") }
        // The content step is the only child fragment of the screen's only fragment; the
        // attachment is handed straight to its view model instead of coming through a file picker.
        val content = compose.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as MessageContentFragment
        content.viewModel.onAttachmentsChanged(arrayListOf(AttachmentFile(file.path, file.length(), file.name)))
        // The step lists attachments with their count and names, here one file.
        compose.waitForTexts("Attachments (1): reading-list.txt")
        compose.tapMenu(R.id.action_next)

        compose.waitForTexts("Parents of Lena Huber", "Parents of Jonas Klein")
        // The recipients step opens with nobody ticked, so send is disabled.
        assertFalse("no recipient yet", compose.menuItem(R.id.action_send).isEnabled)
        compose.sendTo("Lena Huber")

        val message = sent("Library visit")
        assertEquals(listOf(LENA), recipientsOf(message))
        // An uploaded file counts for the message when its storage key contains the message id.
        assertTrue(server.fileKeys().toString(), server.fileKeys().any { it.contains(message.get("id").asString) })
        main.waitForTexts("Library visit", "1 unread message")

        // Lena's parent, signed in after the teacher signed out, finds it among the child's messages.
        signOut(main)
        val parent = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        parent.waitForTexts("Library visit", "Created by: Anna Berger")
    }

    /** Picks [year]-[month]-[day] (and 09:00 when a time is asked too) in the date picker shown. */
    private fun pickDate(year: Int, month: Int, day: Int) {
        // Months are passed 1-based here, while DatePickerDialog counts from 0, so a month of 3
        // becomes 2.
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        date.updateDate(year, month - 1, day)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as? TimePickerDialog)?.takeIf { it.isShowing }?.let {
            it.updateTime(9, 0)
            it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
    }

    @Test
    fun teacherEditsAMessageAndTellsWhatChanged() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.edit(SWIMMING, MessageType.USUAL)
        // The screen fills its fields after it loads, so the test waits for the stored topic
        // before replacing it.
        waitFor("the message") { compose.findViewById<TextView?>(R.id.et_topic)?.text.toString() == "Swimming lessons start next week" }
        compose.type(R.id.et_topic, "Swimming lessons start on Tuesday")
        compose.tapMenu(R.id.action_next)

        compose.waitForTexts(app.getString(R.string.edit_recipients), "Parents of Lena Huber")
        compose.saveWithNote("The day moved to Tuesday.")

        // The screen closes at once; the change goes on to the server.
        val message = waitForRow("Messages") { it.get("id").asString == SWIMMING && it.get("topic").asString == "Swimming lessons start on Tuesday" }
        // The note is kept inside the messageProperties string, so only containment is checked.
        assertTrue(message.get("messageProperties").asString.contains("The day moved to Tuesday."))
    }

    @Test
    fun teacherLeavingAnEventWithOtherInvitationsIsAskedFirst() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.edit(ZOO_TRIP, MessageType.EVENT)
        waitFor("the event") { compose.findViewById<TextView?>(R.id.et_topic)?.text.toString() == "School trip to the zoo" }
        compose.tapMenu(R.id.action_next)
        compose.waitForTexts(app.getString(R.string.invite_pupils))
        // Switching on pupil invitations makes the invitations differ from the stored event.
        compose.findViewById<SwitchCompat>(R.id.sw_invite_pupils).isChecked = true
        idle()

        // Back to the content, then back once more: the changed invitations are not left unasked.
        compose.onBackPressed()
        compose.waitForTexts("School trip to the zoo")
        compose.onBackPressed()
        compose.waitForTexts(app.getString(R.string.confirmation_dialog_changes))
        // The screen stays open while the confirmation about unsaved changes is shown.
        assertFalse(compose.isFinishing)
    }

    @Test
    fun parentLengthensAnAbsenceWhichOverlapsOnlyItself() {
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        main.waitForTexts("Absence")
        // Lena's absence of 2 and 3 March.
        val compose = main.edit(ABSENCE, MessageType.ABSENCE)
        // The absence step shows the stored range with From and Until labels.
        compose.waitForTexts("From: 02.03.2031", "Until: 03.03.2031")
        compose.findViewById<View>(R.id.tv_end_date).performClick()
        // Moving the end a day later keeps the range overlapping no absence but this one, which an
        // edit must allow.
        pickDate(2031, 3, 4)
        compose.tapMenu(R.id.action_next)

        compose.waitForTexts(app.getString(R.string.edit_recipients), "Anna Berger")
        compose.saveWithNote("One more day.")
        // The saved end date is matched by its leading date only, since the server field holds a
        // full timestamp.
        waitForRow("Messages") { it.get("id").asString == ABSENCE && it.get("endDate").asString.startsWith("2031-03-04") }
    }

    @Test
    fun teacherOfAPaidClassStartsFromATemplate() {
        // The class on a paid plan, set here in test code only.
        server.update("SchoolClasses", CLASS_1A, JsonObject().apply { addProperty("purchasedFeature", "Plus") })
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.newMessage(R.string.msg_kind_usual)
        tapText(compose, app.getString(R.string.msg_template))
        // The template list is started for a result, and its result is later delivered back
        // against this request.
        val request = compose.startedForResult(ChooseMessageTemplateActivity_::class.java)
        val templates = Robolectric.buildActivity(ChooseMessageTemplateActivity_::class.java, request.intent).setup().get()
        templates.waitForTexts("Homework reminder", "Bring a packed lunch")
        val list = templates.findViewById<ListView>(R.id.lv_templates)
        // The list's items are the template titles themselves, so the row is found by comparing
        // with the title.
        list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == "Bring a packed lunch" }, 0)
        assertTrue(templates.isFinishing)
        // The template screen finished on the pick; its result reaches the writing screen only
        // through this call.
        shadowOf(compose).receiveResult(request.intent, shadowOf(templates).resultCode, shadowOf(templates).resultIntent)
        waitFor("the template's topic") { compose.findViewById<TextView>(R.id.et_topic).text.toString() == "Bring a packed lunch" }
        // trim makes the check ignore whitespace around the template's text.
        assertEquals("Tomorrow the canteen is closed.", compose.findViewById<TextView>(R.id.re_message).text.toString().trim())
        // A template sets both topic and text, so the next action is enabled without typing.
        assertTrue(compose.menuItem(R.id.action_next).isEnabled)
    }

    @Test
    fun parentWritesToAChosenTeacher() {
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.newMessage(R.string.msg_kind_usual)
        compose.write("Pick-up at three", "Lena's grandmother picks her up today.")
        compose.tapMenu(R.id.action_next)

        compose.waitForTexts("Anna Berger")
        // The teacher list opens with nobody chosen, so send is disabled.
        assertFalse("no teacher chosen yet", compose.menuItem(R.id.action_send).isEnabled)
        compose.sendTo("Anna Berger")

        val message = sent("Pick-up at three")
        // A parent's message carries the child's pupilId on the message row, and the chosen
        // teacher's user id goes into userRecipientsIds of its single related-pupil row.
        assertEquals(LENA, message.get("pupilId").asString)
        val related = server.rows("MessageRelatedPupils").single { it.get("messageId").asString == message.get("id").asString }
        assertEquals(TestBackend.TEACHER_ID, related.getAsJsonArray("userRecipientsIds").single().asString)
        main.waitForTexts("Pick-up at three")
    }

    @Test
    fun teacherChoosesTheColleagueWhoSendsAlong() {
        // A parent's message about the pupil PAUL to another teacher user; the teacher signed in
        // here must not see it.
        message("Paul's violin lesson", CLASS_2B, PARENT_ID, PAUL, teacherUserId = "a1000000-0000-4000-8000-000000000002")
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "2B")
        main.waitForTexts("Concert rehearsal on Friday")
        assertFalse("a parent's message to another teacher", texts(main).contains("Paul's violin lesson"))
        val compose = main.newMessage(R.string.msg_kind_usual)
        compose.write("Choir outfit", "White shirts, please.")
        compose.tapMenu(R.id.action_next)
        compose.waitForTexts("Parents of Paul Huber")
        // The count text of the cb_private_mode row sums up the chosen colleagues: checklist_all
        // while all are ticked, count_none once none are.
        val coSenders = compose.findViewById<View>(R.id.cb_private_mode).findViewById<TextView>(R.id.tv_count)
        // Anna shares her messages of 2B with her colleagues: Peter Wolf sends along unless unticked.
        waitFor("the colleagues") { coSenders.text == app.getString(R.string.checklist_all) }

        // Opens the colleague picker; unticking the one colleague and saving must show count_none.
        coSenders.performClick()
        compose.waitForTexts("Peter Wolf")
        compose.tapRowWith("Peter Wolf")
        compose.tapMenu(R.id.action_save)
        // The lookups use safe calls, since the view may be missing for a moment after the picker
        // closes.
        waitFor("no colleague") { compose.findViewById<View>(R.id.cb_private_mode)?.findViewById<TextView>(R.id.tv_count)?.text == app.getString(R.string.count_none) }

        // Ticking the colleague again restores checklist_all, so the send below includes them.
        compose.findViewById<View>(R.id.cb_private_mode).findViewById<TextView>(R.id.tv_count).performClick()
        compose.waitForTexts("Peter Wolf")
        compose.tapRowWith("Peter Wolf")
        compose.tapMenu(R.id.action_save)
        waitFor("Peter again") { compose.findViewById<View>(R.id.cb_private_mode)?.findViewById<TextView>(R.id.tv_count)?.text == app.getString(R.string.checklist_all) }
        compose.sendTo("Paul Huber")

        val message = sent("Choir outfit")
        // After unticking and ticking again, coSenders holds exactly one id.
        assertEquals("b1000000-0000-4000-8000-000000000002", message.getAsJsonArray("coSenders").single().asString)
    }

    @Test
    fun teacherWritesAnEventInTwoSteps() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.newMessage(R.string.msg_kind_event)
        compose.write("Sports day", "Running, jumping and a picnic.")
        // An event needs a start date before the next step is enabled.
        assertFalse("no start yet", compose.menuItem(R.id.action_next).isEnabled)
        compose.findViewById<View>(R.id.vg_from_date).performClick()
        pickDate(2031, 6, 20)
        compose.tapMenu(R.id.action_next)

        compose.waitForTexts(app.getString(R.string.invite_parents))
        // With parents switched off and pupils not yet on, nobody is invited and the next action
        // is disabled.
        compose.findViewById<SwitchCompat>(R.id.sw_invite_parents).isChecked = false
        idle()
        assertFalse("nobody invited", compose.menuItem(R.id.action_next).isEnabled)
        compose.findViewById<SwitchCompat>(R.id.sw_invite_pupils).isChecked = true
        idle()
        compose.tapMenu(R.id.action_next)

        compose.waitForTexts("Parents of Lena Huber")
        // Both pupils are ticked, so two related-pupil rows are expected.
        compose.sendTo("Lena Huber", "Jonas Klein")

        val event = sent("Sports day")
        assertEquals("Event", event.get("messageType").asString)
        assertTrue(event.get("arePupilsInvited").asBoolean)
        // The start date is matched by its leading date only, since the field holds a full
        // timestamp.
        assertTrue(event.get("startDate").asString.startsWith("2031-06-20"))
        // Sorted, since the server's row order need not follow the ticking order.
        assertEquals(listOf(LENA, JONAS), recipientsOf(event).sorted())
    }

    @Test
    fun teacherWritesASurveyWithAQuestion() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.newMessage(R.string.msg_kind_survey)
        compose.write("Class trip", "Where shall we go?")
        compose.tapMenu(R.id.action_next)

        compose.waitForTexts(app.getString(R.string.msg_survey_add_question))
        // A survey needs at least one question before the next step is enabled.
        assertFalse("no question yet", compose.menuItem(R.id.action_next).isEnabled)
        tapText(compose, app.getString(R.string.msg_survey_add_question))
        compose.waitForTexts(app.getString(R.string.msg_survey_add_option))
        compose.type(R.id.et_question, "Which place?")
        val options = compose.findViewById<RecyclerView>(R.id.rv_options)
        // Options are read by their position among the list's children; the first two option
        // fields exist before any is added.
        fun option(i: Int) = options.getChildAt(i).findViewById<TextView>(R.id.et_option)
        option(0).text = "Zoo"
        option(1).text = "Zoo"
        // An extra empty option is added; the saved question below lists only the two filled
        // options, so an empty one is not kept.
        tapText(compose, app.getString(R.string.msg_survey_add_option))
        compose.tapMenu(R.id.action_save)
        // Two equal options make saving show the same-options notice instead of closing the
        // question.
        waitFor("the same-options notice") { texts(compose).contains(app.getString(R.string.msg_survey_same_options)) }
        ShadowDialog.getLatestDialog().dismiss()
        option(1).text = "Castle"
        // Idling lets the changed option reach the step before saving again.
        idle()
        compose.tapMenu(R.id.action_save)

        // The saved question is listed on the step with its number.
        compose.waitForTexts("1. Which place?")
        compose.tapMenu(R.id.action_next)
        compose.waitForTexts("Parents of Lena Huber")
        compose.sendTo("Lena Huber")

        val survey = sent("Class trip")
        val question = waitForRow("MessageSurveyQuestions") { it.get("messageId").asString == survey.get("id").asString }
        assertEquals("Which place?", question.get("questionText").asString)
        assertEquals(listOf("Zoo", "Castle"), question.getAsJsonArray("options").map { it.asString })
        assertEquals(listOf(LENA), recipientsOf(survey))
    }

    @Test
    fun teacherEditsAnOptionOfASurveyWrittenBeforeQuestions() {
        val id = "7e000000-0000-4000-8000-000000000003"
        // The survey is marked with an older application version, and its options are inserted
        // with optionOrder counting from 1, so the editor shows options rather than questions.
        server.update("Messages", id, JsonObject().apply { addProperty("applicationVersion", "5.6.0") })
        listOf("Museum", "Lake").forEachIndexed { i, text ->
            server.insert("MessageSurveyOptions", JsonObject().apply {
                addProperty("messageId", id); addProperty("optionText", text); addProperty("optionOrder", i + 1)
            })
        }
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Class trip survey")
        val compose = main.edit(id, MessageType.SURVEY)
        waitFor("the survey") { compose.findViewById<TextView?>(R.id.et_topic)?.text.toString() == "Class trip survey" }
        compose.tapMenu(R.id.action_next)

        // Its options, not the questions.
        waitFor("the options") { (compose.findViewById<RecyclerView?>(R.id.rv_options)?.childCount ?: 0) >= 2 }
        // The second option, at index 1, is renamed.
        compose.findViewById<RecyclerView>(R.id.rv_options).getChildAt(1).findViewById<TextView>(R.id.et_option).text = "Lakeside"
        idle()
        compose.tapMenu(R.id.action_next)
        compose.waitForTexts(app.getString(R.string.edit_recipients))
        compose.saveWithNote("Lakeside instead of the lake.")

        // The new text must reach the MessageSurveyOptions table itself.
        waitFor("the option saved") { server.rows("MessageSurveyOptions").any { it.get("optionText")?.asString == "Lakeside" } }
    }

    @Test
    fun emergencyTextMessageStaysWithinTheSchoolsUnits() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.newMessage(R.string.msg_kind_emergency)
        compose.write("School closes early", "Storm warning: pick-up at 11.", R.id.et_text)
        compose.tapMenu(R.id.action_next)

        compose.waitForTexts("Parents of Lena Huber", "Parents of Jonas Klein")
        compose.tapRowWith("Lena Huber")
        compose.tapRowWith("Jonas Klein")
        compose.tapMenu(R.id.action_send)
        // One text message of two is used: two more parents would exceed the school's units.
        waitFor("the upsell") { texts(compose).contains(app.getString(R.string.msg_emergency_limit_reached)) }
        ShadowDialog.getLatestDialog().dismiss()
        // Nothing is saved on the server while the limit is reached.
        assertTrue(server.rows("Messages").none { it.get("topic")?.asString == "School closes early" })

        // Tapping the second pupil again unticks them, leaving only LENA, which fits the units.
        compose.sendTo("Jonas Klein")
        val message = sent("School closes early")
        assertEquals(listOf(LENA), recipientsOf(message))
        // usedUnits goes from one to two: one unit for the single parent who was sent to.
        assertEquals(2, server.row("FeaturesUnits", "76000000-0000-4000-8000-000000000001").get("usedUnits").asInt)
    }

    @Test
    fun parentReportsAnAbsenceThatDoesNotOverlapAnother() {
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.newMessage(R.string.msg_kind_absence)
        // The absence step opens with its reason choices, illness among them.
        compose.waitForTexts(app.getString(R.string.absence_reason_illness))
        assertFalse("no days yet", compose.menuItem(R.id.action_next).isEnabled)
        compose.findViewById<View>(R.id.tv_start_date).performClick()
        // Only a start date is picked, on a day the existing absence already covers.
        pickDate(2031, 3, 3)
        compose.tapMenu(R.id.action_next)
        // Lena's absence of 2 and 3 March is reported already.
        waitFor("the overlap notice") { texts(compose).contains(app.getString(R.string.msg_absence_exists)) }
        ShadowDialog.getLatestDialog().dismiss()

        // A start and end on days no other absence covers let the next step open.
        compose.findViewById<View>(R.id.tv_start_date).performClick()
        pickDate(2031, 4, 7)
        compose.findViewById<View>(R.id.tv_end_date).performClick()
        pickDate(2031, 4, 8)
        compose.tapMenu(R.id.action_next)
        compose.waitForTexts("Anna Berger")
        compose.sendTo("Anna Berger")

        // The new absence is found by its type and a start date whose leading part covers the
        // chosen days.
        val absence = waitForRow("Messages") { it.get("messageType")?.asString == "Absence" && it.get("startDate").asString.startsWith("2031-04-0") }
        assertEquals(LENA, absence.get("pupilId").asString)
        // Illness, the reason shown at the start, is stored as the message content.
        assertEquals("Illness", absence.get("content").asString)
    }

    @Test
    fun teacherRequestsAPaymentFromThePupils() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.newMessage(R.string.payment_request)
        compose.waitForTexts(app.getString(R.string.msg_payment_method_cash))
        // Bank transfer is switched on once the school's ways of paying have loaded, so the test
        // waits for it.
        waitFor("the school's ways of paying") { compose.findViewById<SwitchCompat>(R.id.sc_bank_transfer_option).isChecked }
        // The payment step has its own toolbar, so its next action is looked up there.
        compose.tapMenu(R.id.action_next, R.id.tb_payment)

        compose.write("Theatre tickets", "The tickets for the theatre.")
        // An amount of 0 keeps the next action disabled.
        compose.type(R.id.et_amount, "0")
        assertFalse("no amount", compose.menuItem(R.id.action_next).isEnabled)
        compose.type(R.id.et_amount, "12.50")
        compose.tapMenu(R.id.action_next)
        compose.waitForTexts("Parents of Lena Huber")
        compose.sendTo("Lena Huber")

        val message = sent("Theatre tickets")
        // The chosen ways of paying are stored as one comma-joined string, cash first.
        assertEquals("Cash,BankTransfer", message.get("paymentOptions").asString)
        val request = waitForRow("PaymentRequests") { it.get("messageId").asString == message.get("id").asString }
        assertEquals(12.5, request.get("amount").asDouble, 0.001)
        // The externalKey of each member row of this request: the pupil ids asked to pay.
        fun asked() = server.rows("PaymentRequestMembers").filter { it.get("paymentRequestId").asString == request.get("id").asString }
            .map { it.get("externalKey").asString }
        assertEquals(listOf(LENA), asked())

        // Edited, the request costs more, for Lena too, and goes to Jonas as well.
        main.waitForTexts("Theatre tickets")
        // The edit reads the message from the local store, which is why the test first waits for
        // it on the tab.
        val edit = main.edit(message.get("id").asString, MessageType.PAYMENT)
        waitFor("the ways picked") { edit.findViewById<SwitchCompat>(R.id.sc_bank_transfer_option).isChecked }
        edit.tapMenu(R.id.action_next, R.id.tb_payment)
        // The amount goes from 12.50 to 14, so both members must end up owing 14.
        edit.type(R.id.et_amount, "14")
        edit.tapMenu(R.id.action_next)
        edit.waitForTexts("Parents of Jonas Klein")
        // Ticking the second pupil adds a member row to the existing request.
        edit.tapRowWith("Jonas Klein")
        edit.saveWithNote("Jonas comes along; the tickets cost more.")
        waitFor("Jonas asked") { asked().sorted() == listOf(LENA, JONAS) }
        assertEquals(14.0, server.row("PaymentRequests", request.get("id").asString).get("amount").asDouble, 0.001)
        // Every member row of the request, the old one included, owes the new amount.
        assertTrue(server.rows("PaymentRequestMembers").filter { it.get("paymentRequestId").asString == request.get("id").asString }
            .all { it.get("dueAmount").asDouble == 14.0 })
    }
}
