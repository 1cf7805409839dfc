/*
 * Drives the message screens under Robolectric against a server started fresh for each test, then
 * checks the server's rows for the writes each screen makes. Each test logs in to a class or pupil
 * with the backend helper and opens messages from the list. It then taps through confirmations,
 * translation, answers, surveys, payments and system messages. Screen changes go through the
 * application shadow's queue of started intents: open() waits for an intent with peek, takes it
 * with next and gives it to build(), which creates and sets up that activity. The server field is
 * assigned in setUp and stopped in tearDown, and tests read and change rows only through it.
 */
package com.renvirix.msgread

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.tapText
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.data.events.SyncSystemMessagesEvent
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.presentation.screen.message.creation.CreateMessageActivity
import com.renvirix.presentation.screen.userprofile.UserProfileActivity
import com.github.gcacace.signaturepad.views.SignaturePad
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.ui.activities.AttachmentActivity_
import com.renvirix.ui.activities.ChangedPurchasedFeatureActivity_
import com.renvirix.ui.activities.MessageDetailsActivity_
import androidx.loader.app.LoaderManager
import com.renvirix.data.facades.PersistenceFacade_
import com.renvirix.ui.fragments.MessageAnswersChatsFragment
import com.google.android.material.tabs.TabLayout
import org.robolectric.android.controller.ActivityController
import com.renvirix.ui.activities.SystemMessageActivity_
import com.renvirix.ui.dialogs.AppRatingDialog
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer
import java.time.Duration

/** Reading a message of the class, from the launcher through the class's messages list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class MessageReadTest {
    /**
     * The Robolectric application, read through shadowOf for the queue of started activities and
     * used to resolve string resources into the texts the tests wait for.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp before every test, so each test sees the server's starting rows no matter
     * what earlier tests wrote.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /** Starts the screen [start] asks for from [from], as the app does, and returns it. */
    private fun open(from: Activity, start: (Activity) -> Unit): Activity {
        // The action only queues an intent; Robolectric does not start the activity by itself.
        start(from)
        // peekNextStartedActivity leaves the intent queued, so polling does not use it up before
        // it is read below.
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity removes the intent it returns, so the next open() waits for a newer
        // start instead of reusing this one.
        return build(shadowOf(app).nextStartedActivity)
    }

    private fun build(intent: Intent): Activity {
        // Uses the explicit component's class name, so an intent without a component fails on the
        // !! here, and a class that is not an Activity fails in asSubclass.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup() runs the activity through create, start and resume before get(). The controller
        // is not kept, so callers cannot later pause or recreate this screen; teachersAnswers
        // builds its own controller for that.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Opens the message [topic] from the class's messages list (the main screen's Messages tab). */
    private fun message(main: Activity, topic: String): Activity {
        // Waits until the list shows the topic, so the tap below has a row to hit.
        main.waitForTexts(topic)
        // A row takes one tap in a while (the clock stands still here unless moved on).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The main screen stays open, so one main activity can open several messages in a row.
        return open(main) { tapText(it, topic) }
    }

    /** The view with [id] in the list row that shows [topic]. */
    private fun Activity.rowAction(topic: String, id: Int): View {
        // Depth-first search in child order that also tests the starting view itself, so it
        // returns the first match in layout order, or null.
        fun find(view: View, test: (View) -> Boolean): View? = when {
            test(view) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
            else -> null
        }
        // Starts at the first TextView whose whole text equals the topic. The !! fails if no row
        // shows it, and a partial match is not enough.
        var row = find(window.decorView) { it is TextView && it.text.toString() == topic }!!
        // Climbs one parent at a time until the subtree holds a view with the id. The result is
        // therefore the nearest enclosing row, not another row's view with the same id. For
        // example, a topic text inside a layout inside a row climbs twice if the id sits in the
        // row.
        while (find(row) { it.id == id } == null) row = row.parent as View
        // Searches again inside the ancestor the loop stopped at, which the loop guarantees holds
        // the id.
        return find(row) { it.id == id }!!
    }

    /** Waits until the screen shows each of [wanted] (within one of its texts). */
    private fun Activity.waitForTexts(vararg wanted: String) =
        waitFor("${wanted.toList()} in ${texts(this)}") { texts(this).let { shown -> wanted.all { w -> shown.any { it.contains(w) } } } }

    /** Taps the row with [text] in the dialog or sheet on top. */
    private fun tapInDialog(text: String) {
        // Matches only a TextView whose whole text equals the label, searched in the same
        // depth-first order as rowAction.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var row: View? = null
        // Re-reads the latest dialog on every poll, so a dialog or sheet that shows up late is
        // still found. A dialog that is no longer showing is skipped.
        waitFor("'$text' in a dialog") {
            row = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it) }
            row != null
        }
        // The click goes to the matched text view itself, not to a parent row.
        row!!.performClick()
    }

    /** The field of the written question (every question's row has one, shown for that kind only). */
    private fun Activity.writtenAnswer(): EditText {
        fun find(view: View): EditText? = when {
            // isShown needs the view and every ancestor to be visible, so the answer fields of
            // non-written questions, which are hidden, are passed over.
            view is EditText && view.id == R.id.et_answer && view.isShown -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // Fails on the !! if no written question is visible on the screen.
        return find(window.decorView)!!
    }

    /**
     * Reads one row of a server table by id, used to check what a screen wrote.
     */
    private fun row(table: String, id: String): JsonObject = server.row(table, id)

    /**
     * Sends an update with just the one boolean field, so the row's other fields stay as they
     * were.
     */
    private fun set(table: String, id: String, field: String, value: Boolean) =
        server.update(table, id, JsonObject().apply { addProperty(field, value) })

    @Test
    fun teacherOpensMessagesOfTheClass() {
        // Logs in as the teacher and returns the main screen of the named class.
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        // Each message opens its own details screen over the main one, so the second message is
        // opened from the same main screen.
        message(main, "Reading night on Friday").waitForTexts("Please bring a sleeping bag and a torch.")
        message(main, "School photos").waitForTexts("The class photos cost 12.50 EUR per pupil.")
        // rowAction finds the signatures control inside the reading-night row, so the tap cannot
        // land on another message's control.
        val signatures = open(main) { main.rowAction("Reading night on Friday", R.id.rl_signatures_list).performClick() }
        // The count text expects none of the two families to have confirmed yet.
        signatures.waitForTexts("Lena Huber", "Jonas Klein", "0 of 2")
    }

    /**
     * Null if the toolbar menu holds no item with this id.
     */
    private fun Activity.menuItem(id: Int) = findViewById<Toolbar>(R.id.nc_toolbar).menu.findItem(id)

    private fun Activity.tapMenu(id: Int) {
        // A missing item counts as not visible, so this waits until the item is both in the menu
        // and visible.
        waitFor("menu item ${resources.getResourceEntryName(id)}") { menuItem(id)?.isVisible == true }
        // Runs the item's action as if it had been chosen from the menu, with no flags.
        findViewById<Toolbar>(R.id.nc_toolbar).menu.performIdentifierAction(id, 0)
    }

    private fun tapDialogButton(which: Int) {
        // The safe cast means only a showing androidx AlertDialog ends the wait; a framework
        // dialog on top would keep it waiting.
        waitFor("a dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    }

    /**
     * single() throws unless exactly one row joins this message and this pupil, so a duplicate or
     * missing row fails the test here.
     */
    private fun related(messageId: String, pupilId: String) = server.rows("MessageRelatedPupils")
        .single { it.get("messageId").asString == messageId && it.get("pupilId").asString == pupilId }

    @Test
    fun parentConfirmsMessagesAndMarksOneDone() {
        // Logs in as a parent and opens the class view of that parent's child.
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        val reading = message(main, "Reading night on Friday")
        reading.waitForTexts("Please bring a sleeping bag and a torch.", "From: Anna Berger")
        // Not confirmed yet: it cannot be marked done.
        assertFalse(reading.menuItem(R.id.mark_done)?.isVisible == true)
        // The confirm button first asks in a dialog, and the positive button sends the
        // confirmation.
        reading.findViewById<View>(R.id.sign_message_btn).performClick()
        tapDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The server row records who confirmed, so this waits until that field appears.
        waitFor("the confirmation on the server") { related(READING_NIGHT, LENA).get("signedByUserId") != null }
        // The screen shows the confirming parent's name once the confirmation is stored.
        waitFor("the confirmation on the screen") { texts(reading).any { it.startsWith("Confirmed by Markus Huber") } }
        // The parent was due to rate the app: the thanks come with the rating.
        val fragments = (reading as FragmentActivity).supportFragmentManager
        // The rating dialog is a fragment found by its tag, and it is added after the
        // confirmation.
        waitFor("the rating") { fragments.findFragmentByTag(AppRatingDialog.TAG) != null }
        (fragments.findFragmentByTag(AppRatingDialog.TAG) as DialogFragment).requireDialog().findViewById<View>(R.id.iv_great).performClick()
        // The "great" choice is stored on the parent's user row; ?. also covers a row without a
        // rating yet.
        waitFor("the rating on the server") { row("Users", MARKUS).get("applicationRating")?.asString == "Great" }
        // Marking done is allowed only now that the message is confirmed.
        reading.tapMenu(R.id.mark_done)
        // isDone reads the latest state row for the message, so true here means the last write set
        // the mark.
        waitFor("marked done") { isDone(READING_NIGHT) == true }

        // The zoo excursion asks for a drawn signature.
        val zoo = message(main, "Zoo excursion")
        // This message asks for a drawn signature, so the confirm button starts a signature screen
        // instead of a dialog.
        zoo.waitForTexts("We visit the zoo by bus. Please sign the consent form.")
        zoo.findViewById<View>(R.id.sign_message_btn).performClick()
        waitFor("the signature pad") { shadowOf(app).peekNextStartedActivity() != null }
        // Kept so the same intent can be used to deliver the result back to the message screen
        // below.
        val padIntent = shadowOf(app).nextStartedActivity
        val pad = build(padIntent)
        // Three points give one down, one move and one up event, enough for the pad to record a
        // stroke.
        pad.findViewById<SignaturePad>(R.id.signature_pad).draw(listOf(20f to 20f, 60f to 40f, 120f to 30f))
        // Saving finishes the pad, which the wait below checks.
        pad.findViewById<View>(R.id.btn_signature_save).performClick()
        waitFor("the pad to close") { pad.isFinishing }
        // The two activities were built separately, so the pad's OK result is handed to the
        // message screen by hand with the intent that started the pad.
        shadowOf(zoo).receiveResult(padIntent, Activity.RESULT_OK, Intent())
        // The signature is stored as a flag on the message and pupil row.
        waitFor("the signature on the server") { related(ZOO, LENA).get("hasSignature").asBoolean }

        // The done message is in the Done tab, from where it goes back to the to-do list.
        tapText(main, app.getString(R.string.msg_message_done))
        // Opens the message from the Done list, whose menu offers "to do" instead of "done".
        val done = message(main, "Reading night on Friday")
        done.tapMenu(R.id.mark_todo)
        // false, not null: a new state row must exist with the mark cleared.
        waitFor("marked to do") { isDone(READING_NIGHT) == false }
    }

    /** The user's done mark of a message on the server. */
    private fun isDone(messageId: String) = server.rows("_UserState")
        .lastOrNull { it.get("rowId").asString == messageId }?.getAsJsonObject("fields")?.get("isDone")?.asBoolean

    private fun SignaturePad.draw(points: List<Pair<Float, Float>>) {
        // All events share this down time, and each event time is 20 ms after the one before.
        val time = SystemClock.uptimeMillis()
        // The first point is a down, the last an up and the ones between are moves. A single point
        // matches the first branch only, so it sends just a down.
        points.forEachIndexed { index, (x, y) ->
            val action = when (index) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // For three points the events come at t, t+20 and t+40 ms, with no meta state.
            dispatchTouchEvent(MotionEvent.obtain(time, time + index * 20L, action, x, y, 0))
        }
    }

    @Test
    fun parentTranslatesMessagesOnceAllowedAndOpensTheProfileAndAnAttachment() {
        // Puts an attachment file under the message before login, so the message shows its
        // attachment hint when it loads.
        server.putFile("messages/$READING_NIGHT/packing-list.txt", "packing-list.txt", "text/plain", "Sleeping bag, torch".toByteArray())
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        val reading = message(main, "Reading night on Friday")
        // The attachment hint confirms the file was picked up before the translation check.
        reading.waitForTexts("1 + Attachments")
        // Translation is off for the school and class in the starting data, so the screen shows
        // the deactivated note in a dialog.
        reading.tapMenu(R.id.translate)
        reading.waitForTexts(app.getString(R.string.translation_deactivated_by_school_administrator))
        // Closes that dialog so the next screen opens cleanly.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE)

        // Allows translation on the school row first and on the class row below, with both class
        // flags set.
        server.update("Schools", SCHOOL, JsonObject().apply { addProperty("areTranslationsAllowed", true) })
        server.update("SchoolClasses", CLASS_1A, JsonObject().apply { addProperty("areTranslationsAllowed", true); addProperty("areSchoolTranslationsAllowed", true) })
        // Each message is opened again so it loads the allowed flags, and each translated page is
        // kept for the steps that follow.
        val pages = listOf("Reading night on Friday", "Zoo excursion").map { topic ->
            val page = message(main, topic)
            page.waitForTexts(topic, "From: ")
            page.tapMenu(R.id.translate)
            // A dialog may or may not come before the translation, so it is confirmed only when
            // one is showing.
            if ((ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true) tapDialogButton(DialogInterface.BUTTON_POSITIVE)
            // The translated topic is expected with this language prefix.
            page.waitForTexts("[en] $topic")
            page
        }
        // The translation's hint links to the profile, where the translation language is chosen.
        val profile = open(pages.last()) { it.findViewById<View>(R.id.tv_link_to_profile).performClick() }
        // Compares class names, since build() creates the activity from the intent's component.
        assertEquals(UserProfileActivity::class.java.name, profile.javaClass.name)

        // The attachment list's first child is tapped, which starts the attachment screen.
        val files = open(reading) { it.findViewById<View>(R.id.attachment_list).let { pager -> ((pager as ViewGroup).getChildAt(0)).performClick() } }
        assertEquals(AttachmentActivity_::class.java.name, files.javaClass.name)
    }

    @Test
    fun teacherEditsTheirOwnMessage() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        val reading = message(main, "Reading night on Friday")
        // The sender's own message shows the sent-by-you text from resources.
        reading.waitForTexts("Please bring a sleeping bag and a torch.", app.getString(R.string.msg_sent_by_you))
        // The sender gets no confirm button, so the button's view is not shown.
        assertFalse("the sender confirms nothing", reading.findViewById<View>(R.id.sign_message_btn).isShown)
        // The edit menu item starts the message creation screen, prefilled for editing.
        val edit = open(reading) { it.tapMenu(R.id.edit_message) }
        assertEquals(CreateMessageActivity::class.java.name, edit.javaClass.name)
        // The editor shows the existing topic, so it opened this message and not an empty draft.
        edit.waitForTexts("Reading night on Friday")
    }

    @Test
    fun teacherSeesWhoAttendsTheExcursion() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        // Opens the excursion message, whose menu offers attendance.
        val zoo = message(main, "Zoo excursion")
        zoo.waitForTexts("We visit the zoo by bus.")
        val attendance = open(zoo) { it.tapMenu(R.id.attendance) }
        // Expects one family with no answer, one family attending and one of two answered.
        attendance.waitForTexts("Lena Huber", app.getString(R.string.msg_no_answer), "Jonas Klein", "Attends (Sabine Klein)", "1 of 2")
    }

    /** Taps [text] in the context menu on top. */
    private fun tapInMenu(text: String) {
        // Index of the first adapter item whose toString equals the label, or null if there is
        // none.
        fun position(list: ListView) = (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it).toString() == text }
        // Framework AlertDialogs that are showing and have a list. The last one holding the label
        // is taken, so the newest menu wins.
        fun list() = ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>()
            .mapNotNull { it.takeIf { it.isShowing }?.listView }.lastOrNull { position(it) != null }
        // Polls until some showing menu offers the label.
        waitFor("'$text' in a menu") { list() != null }
        // Clicks the item by position with no view and id 0, which runs the list's item click
        // listener.
        list()!!.let { it.performItemClick(null, position(it)!!, 0) }
    }

    @Test
    fun parentConfirmsAnEventAttendingThenChangesTheChoice() {
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        // Opens an event message where the confirmation also asks whether the child attends.
        val trip = message(main, "School trip to the zoo")
        trip.waitForTexts("We leave at eight and are back by two.")
        trip.findViewById<View>(R.id.sign_message_btn).performClick()
        // The confirm dialog comes first; its positive button leads to the attending or
        // not-attending menu.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE)
        tapInMenu(app.getString(R.string.msg_sign_attending))
        // Waits until attendance is stored on the pupil's row for this message.
        waitFor("the choice on the server") { related(ZOO_TRIP, LENA).get("isAttending")?.asBoolean == true }
        // Choosing attendance also stored the confirmation.
        assertTrue(related(ZOO_TRIP, LENA).has("signedByUserId"))
        // Confirmed: the button now changes the choice (one tap in a while).
        waitFor("the confirmation on the screen") { texts(trip).any { it.startsWith("Confirmed by Markus Huber") } }
        // Moves the paused clock on so the button accepts a second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        trip.findViewById<View>(R.id.sign_message_btn).performClick()
        tapInMenu(app.getString(R.string.msg_sign_not_attending))
        // get() without ?. because the field exists after the first choice.
        waitFor("the new choice on the server") { !related(ZOO_TRIP, LENA).get("isAttending").asBoolean }
    }

    @Test
    fun teacherAnswersAFamilyAndSwitchesRepliesOff() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        // Opens the message as its sender, with three answers in the starting data.
        val details = message(main, "Reading night on Friday")
        details.waitForTexts("Answers (3)")
        tapText(details, "Answers (3)")
        details.waitForTexts("Lena Huber", "Jonas Klein")
        // Tapping a family in the answers list starts its chat screen.
        val chat = open(details) { tapText(it, "Jonas Klein") }
        chat.waitForTexts("Does the reading night end at 9 pm?")
        // Types into the rich editor and sends with the send button below.
        chat.findViewById<RichEditor>(R.id.re_answer_text).setText("Yes, at 9 pm.")
        chat.findViewById<View>(R.id.btn_answer_send).performClick()
        waitFor("the answer on the server") { server.rows("InstantMessages").any { it.get("content").asString.contains("Yes, at 9 pm.") } }
        // The message's answer count goes from 3 to 4 after this one answer.
        waitFor("the answers counted") { row("Messages", READING_NIGHT).get("instantMessagesCount").asInt == 4 }

        // Runs the menu action directly, with no wait for the item.
        details.findViewById<Toolbar>(R.id.nc_toolbar).menu.performIdentifierAction(R.id.action_deactivate_replies, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Replies are off once the flag on the message row is false.
        waitFor("replies switched off") { !row("Messages", READING_NIGHT).get("instantMessagesAllowed").asBoolean }
        // A group opened now: the editor is covered, nothing can be sent.
        val again = open(details) { tapText(it, "Lena Huber") }
        // With replies off, a newly opened chat shows the lock view over the editor.
        waitFor("the note over the editor") { again.findViewById<View>(R.id.lock_send_message)?.isShown == true }
    }

    /** The teacher's "Reading night on Friday" with the families' answers shown (its controller, to turn or leave it). */
    private fun teachersAnswers(): ActivityController<MessageDetailsActivity_> {
        // Same path as message(), but keeps the activity controller so callers can recreate, pause
        // or resume the screen.
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Reading night on Friday")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tapText(main, "Reading night on Friday")
        waitFor("the message") { shadowOf(app).peekNextStartedActivity() != null }
        // Builds the details class directly from the queued intent, whatever the intent's
        // component.
        val screen = Robolectric.buildActivity(MessageDetailsActivity_::class.java, shadowOf(app).nextStartedActivity).setup()
        screen.get().waitForTexts("Answers (3)")
        // Tapping the answers tab shows the families' answers list.
        tapText(screen.get(), "Answers (3)")
        screen.get().waitForTexts("Lena Huber", "Jonas Klein")
        return screen
    }

    @Test
    fun teacherTurnsTheScreenOverTheFamiliesAnswers() {
        // Starts with the answers page open on the teacher's message.
        val screen = teachersAnswers()
        // The answers page is made anew by the system, then opened again from its tab.
        screen.recreate()
        // After recreate() the screen comes back on its message, so the tab must be tapped again.
        screen.get().waitForTexts("Answers (3)")
        tapText(screen.get(), "Answers (3)")
        screen.get().waitForTexts("Lena Huber", "Jonas Klein")
    }

    @Test
    fun teacherComesBackToTheAnswersOfAMessageDeletedMeanwhile() {
        val screen = teachersAnswers()
        // Deletes the message from local storage only; the server's row stays.
        PersistenceFacade_.getInstance_(app).removeMessage(READING_NIGHT)
        // Pause and resume start the screen's and the page's loaders again.
        screen.pause().resume()
        // The answers page fragment, found by its tag, has loaders of its own.
        val page = screen.get().supportFragmentManager.findFragmentByTag(MessageAnswersChatsFragment.TAG)!!
        // Waits until neither the activity's nor the page's loaders are running, so the check
        // below sees the results of the reloads.
        waitFor("the reloads") {
            !LoaderManager.getInstance(screen.get()).hasRunningLoaders() && !LoaderManager.getInstance(page).hasRunningLoaders()
        }
        // The answers list still shows both families after the reloads.
        screen.get().waitForTexts("Lena Huber", "Jonas Klein")
    }

    @Test
    fun teacherLeavesTheAnswersWhileSwitchingRepliesOffFails() {
        val screen = teachersAnswers()
        // Kept before leaving, so its isAdded can be checked after the page is gone.
        val page = screen.get().supportFragmentManager.findFragmentByTag(MessageAnswersChatsFragment.TAG)!!
        // Opens the confirm dialog for switching replies off.
        screen.get().findViewById<Toolbar>(R.id.nc_toolbar).menu.performIdentifierAction(R.id.action_deactivate_replies, 0)
        // Stopped before the confirm tap, so the request the tap sends fails.
        server.stop() // the connection drops
        tapDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Back to the message before the failure arrives.
        page.requireView().findViewById<TabLayout>(R.id.tlTabs).getTabAt(0)!!.select()
        // Runs the tab switch's fragment transaction now, so the page is removed before the
        // failure can reach it.
        screen.get().supportFragmentManager.executePendingTransactions()
        // Waits two seconds of wall time, so the failed request can answer while the page is
        // already gone.
        settle(2000)
        // The page has been removed by the tab switch.
        assertFalse(page.isAdded)
    }

    @Test
    fun parentRepliesToAMessage() {
        // Logs in as a parent, who answers in the family's own group.
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        val details = message(main, "Reading night on Friday")
        details.waitForTexts("Answers (3)")
        tapText(details, "Answers (3)")
        // The parent sees the group's earlier answers in the chat.
        details.waitForTexts("Lena will bring her own torch.", "Thank you, that is fine.")
        details.findViewById<RichEditor>(R.id.re_answer_text).setText("See you on Friday.")
        details.findViewById<View>(R.id.btn_answer_send).performClick()
        // The reply must be stored in this family's group, not merely somewhere with the same
        // text.
        waitFor("the reply on the server") {
            server.rows("InstantMessages").any {
                it.get("content").asString.contains("See you on Friday.") && it.get("instantMessageGroupId").asString == LENA_GROUP
            }
        }
        // The zoo excursion's replies are off: a note covers the editor.
        val zoo = message(main, "Zoo excursion")
        // The second message has replies off in the starting data, so its chat shows the lock.
        zoo.waitForTexts("Answers (1)")
        tapText(zoo, "Answers (1)")
        waitFor("the note over the editor") { zoo.findViewById<View>(R.id.lock_send_message)?.isShown == true }
    }

    @Test
    fun parentAnswersASurvey() {
        // Logs in as a parent to answer the class trip survey.
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        /** Opens the class trip survey and answers its three questions: its send button then. */
        fun answerTripSurvey(): Pair<Activity, View> {
            // Opens the survey and its questions tab, and waits for all three questions.
            val survey = message(main, "Class trip survey")
            survey.waitForTexts(app.getString(R.string.msg_survey_questions_tab))
            tapText(survey, app.getString(R.string.msg_survey_questions_tab))
            survey.waitForTexts("Where should we go?", "Which days suit you?", "Anything we should know?")
            // The send button stays disabled until every question is answered.
            val send = survey.findViewById<View>(R.id.btn_send_parent_reply)
            // Answers the two choice questions by tapping an option of each.
            tapText(survey, "Museum")
            tapText(survey, "Monday")
            // One question is still unanswered here, so send must be disabled.
            assertFalse("a question without an answer", send.isEnabled)
            // Fills the written answer, the last missing one, so send becomes enabled.
            survey.writtenAnswer().setText("Lena is vegetarian.")
            waitFor("all answered") { send.isEnabled }
            // Returns the screen and its send button, so the caller can close the survey before
            // sending.
            return survey to send
        }

        // The teacher closed the survey meanwhile: the server refuses, the screen says so.
        val (survey, send) = answerTripSurvey()
        set("Messages", CLASS_TRIP_SURVEY, "instantMessagesAllowed", false)
        // Sent after the survey was closed on the server, so the server refuses.
        send.performClick()
        // The screen shows the closed note after the refusal.
        survey.waitForTexts(app.getString(R.string.survey_is_closed_by_sender))
        // The refused send stored none of this pupil's answers.
        assertFalse(server.rows("MessageSurveyQuestionAnswers").any { it.get("pupilId").asString == LENA })

        set("Messages", CLASS_TRIP_SURVEY, "instantMessagesAllowed", true)
        // Opens the survey afresh with answers allowed again and sends.
        answerTripSurvey().second.performClick()
        // Three answer rows, one per question.
        waitFor("the answers on the server") { server.rows("MessageSurveyQuestionAnswers").count { it.get("pupilId").asString == LENA } == 3 }
        // Votes per option of the first question. The starting data has one vote for the second
        // option, so adding this parent's first choice gives 1, 1 and 0.
        assertEquals(listOf("1", "1", "0"), row("MessageSurveyQuestions", TRIP_DESTINATION).getAsJsonArray("votesPerOption").map { it.asString })
    }

    @Test
    fun parentGetsNoSendButtonOnASurveyWithAnswersOff() {
        set("Messages", CLASS_TRIP_SURVEY, "instantMessagesAllowed", false)
        // Answers were switched off before login, so the survey loads with them off.
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        val survey = message(main, "Class trip survey")
        survey.waitForTexts(app.getString(R.string.msg_survey_questions_tab))
        tapText(survey, app.getString(R.string.msg_survey_questions_tab))
        survey.waitForTexts("Where should we go?")
        // Only the send button is hidden; the questions still show.
        waitFor("the send button hidden") { !survey.findViewById<View>(R.id.btn_send_parent_reply).isShown }
    }

    @Test
    fun teacherSeesWhoVoted() {
        // The teacher's view of the survey shows the vote counts per option.
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        val survey = message(main, "Class trip survey")
        survey.waitForTexts(app.getString(R.string.msg_survey_questions_tab))
        tapText(survey, app.getString(R.string.msg_survey_questions_tab))
        survey.waitForTexts("1. Where should we go?", "Museum: 0", "Lake: 1", "Monday: 1", "Show the answers (1)")
        // Tapping an option lists who voted for it.
        tapText(survey, "Lake: 1")
        survey.waitForTexts("Lake", "Jonas Klein")
        // Back returns from the voters list to the questions page.
        survey.onBackPressed()
        survey.waitForTexts("Show the answers (1)")
        // Lists the written answers, one in the starting data.
        tapText(survey, "Show the answers (1)")
        survey.waitForTexts("Jonas Klein", "Jonas gets travel sick on long bus rides.")
    }

    @Test
    fun teacherRecordsPaymentsOfFamilies() {
        // The teacher opens the payment request on a message.
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        val details = message(main, "School photos")
        details.waitForTexts("Payment")
        tapText(details, "Payment")
        // One family is open and one has paid part of the amount.
        details.waitForTexts("Open (1)", "Lena Huber, 1A", "Partially paid (1)", "Jonas Klein, 1A", "5.00 € of 25.00 € paid")

        tapText(details, "Lena Huber, 1A")
        // The row's sheet offers marking the full amount as paid.
        tapInDialog("Mark as paid")
        // Status on the member's row is the only field checked.
        waitFor("Lena's payment recorded") { row("PaymentRequestMembers", LENA_PHOTOS).get("status").asString == "Paid" }

        details.waitForTexts("Jonas Klein, 1A")
        tapText(details, "Jonas Klein, 1A")
        // The sheet for a partial amount shows an amount field.
        tapInDialog("Add a partial amount")
        // Read inside the wait, since the sheet's dialog is shown later.
        var field: EditText? = null
        waitFor("the amount sheet") {
            field = ShadowDialog.getLatestDialog()?.findViewById(R.id.et_partial_amount)
            field != null
        }
        val amount = field!!
        // An amount this high is refused with an error, and nothing is sent.
        amount.setText("20")
        tapInDialog("Save")
        // Checks the error view in the latest dialog, which is still the amount sheet.
        assertTrue("more than is open", ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_partial_error).isShown)
        amount.setText("7.50")
        tapInDialog("Save")
        // 5.00 already paid plus 7.50 entered gives 12.5 on the member's row.
        waitFor("Jonas's payment recorded") { row("PaymentRequestMembers", JONAS_PHOTOS).get("paidAmount").asDouble == 12.5 }
        details.waitForTexts("Paid (2)", "25.00 € of 25.00 € paid")

        // Closing the request sets its closed flag on the server.
        tapText(details, "Close")
        waitFor("the request closed") { row("PaymentRequests", PHOTOS_REQUEST).get("isClosed").asBoolean }
        // The screen shows the closed note from resources.
        details.waitForTexts(app.getString(R.string.msg_payment_closed))
    }

    @Test
    fun parentSeesWhatToPay() {
        // Logs in as a parent for another pupil, whose payment is already paid.
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Paul Huber")
        val theatre = message(main, "Museum tickets")
        theatre.waitForTexts("Payment")
        tapText(theatre, "Payment")
        // The paid view shows the amount and the teacher.
        theatre.waitForTexts("Museum tickets", "Paid", "8.00 €", "Anna Berger")

        // Resets the payment to open with nothing paid, so the unpaid view is shown when the
        // message is opened again.
        server.update("PaymentRequestMembers", PAUL_THEATRE, JsonObject().apply { addProperty("paidAmount", 0); addProperty("status", "Open") })
        // Opened again so the screen loads the reset row.
        val again = message(main, "Museum tickets")
        again.waitForTexts("Payment")
        tapText(again, "Payment")
        // The unpaid view lists cash and bank transfer as ways to pay.
        again.waitForTexts(app.getString(R.string.msg_payment_not_paid), "Cash", "Bank transfer")
        tapText(again, "Bank transfer")
        // The transfer text is formatted with the school's name and the reference.
        again.waitForTexts(app.getString(R.string.msg_payment_transfer_info, "Lindenhof Primary School", "RF03-PAUL"))
        // Copying the reference shows the copied note.
        tapText(again, app.getString(R.string.msg_payment_copy_reference))
        again.waitForTexts(app.getString(R.string.msg_payment_reference_copied))
    }

    /** The system message screens started over the main screen, [count] of them. */
    private fun systemMessageScreens(count: Int): List<Intent> {
        // Collects across polls, since the two screens may start at different times.
        val shown = mutableListOf<Intent>()
        waitFor("$count system messages") {
            // Takes every queued intent, so intents for other screens are used up here too; only
            // the two system message classes are kept.
            shadowOf(app).nextStartedActivity?.takeIf { it.component!!.className in SYSTEM_MESSAGE_SCREENS }?.let { shown.add(it) }
            // Ends once the count is reached; intents queued later stay in the queue.
            shown.size == count
        }
        return shown
    }

    /** Runs the main looper for [millis] (calls in flight answer meanwhile). */
    private fun settle(millis: Long) {
        // Uses wall time rather than the looper clock, so it waits the same however far idleFor
        // moved the clock.
        val end = System.currentTimeMillis() + millis
        waitFor("$millis ms") { System.currentTimeMillis() > end }
    }

    @Test
    fun systemMessagesShowOverTheMainScreenOnce() {
        // This teacher's class has system messages that start over the main screen after login.
        TestBackend.openClass(PETER, "teacher456", "2B")
        val shown = systemMessageScreens(2)
        // Both screen classes appear once, compared as sets, so their order does not matter.
        assertEquals(SYSTEM_MESSAGE_SCREENS.toSet(), shown.map { it.component!!.className }.toSet())
        shown.forEach { intent ->
            val screen = build(intent)
            // Each screen shows one of the two expected system messages.
            assertTrue(texts(screen).toString(), texts(screen).any { it in listOf("New term dates", "The trial of class 2B has ended: it is on the basic plan again.") })
            // Back closes the screen, which marks its message read.
            screen.onBackPressed()
            waitFor("closed") { screen.isFinishing }
        }
        // Two state rows for system messages mean both were marked read.
        waitFor("both read") { server.rows("_UserState").count { it.get("table").asString == "SystemMessages" } == 2 }

        // Synced again: the read ones are not shown again.
        SchoolFoxApplication.getEventBus().postSticky(SyncSystemMessagesEvent(true))
        // The sticky event is taken off the bus once the sync has handled it, which this wait uses
        // as its end.
        waitFor("synced again") { SchoolFoxApplication.getEventBus().getStickyEvent(SyncSystemMessagesEvent::class.java) == null }
        // Gives a second round of screens time to start before the check.
        settle(2000)
        // Takes every queued intent in turn, and none may be a system message screen.
        assertFalse(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component!!.className in SYSTEM_MESSAGE_SCREENS })
    }

    @Test
    fun parentGetsTheUpdateNoticeForTheirVersionAndDataIsRenewed() {
        // This parent's account has two system messages to show, plus one renewing the data.
        TestBackend.openClass(SABINE, "parent456", "Jonas Klein")
        val shown = systemMessageScreens(2)
        // Builds each screen to read its texts.
        val topics = shown.map { texts(build(it)) }
        assertTrue(topics.toString(), topics.any { it.contains("Parents evening") })
        // The update notice for an older version than this app's is not shown.
        assertEquals(1, topics.count { it.contains("Please update the app") })
        // A state row for the data-renewing message shows it ran.
        waitFor("the data renewed once") {
            server.rows("_UserState").any { it.get("rowId").asString == RESET_DATA && it.get("table").asString == "SystemMessages" }
        }
    }

    /**
     * Server row ids and login names the tests look up; the same ids appear in the server's
     * starting data.
     */
    companion object {
        const val PETER = "peter.wolf@lindenhof.test"
        const val SABINE = "sabine.klein@lindenhof.test"
        const val LENA = "d1000000-0000-4000-8000-000000000001"
        const val MARKUS = "a1000000-0000-4000-8000-000000000003"
        const val SCHOOL = "5c000000-0000-4000-8000-000000000001"
        const val CLASS_1A = "c1000000-0000-4000-8000-000000000001"
        const val ZOO = "7e000000-0000-4000-8000-000000000002"
        const val ZOO_TRIP = "71000000-0000-4000-8000-000000000002"
        const val READING_NIGHT = "7e000000-0000-4000-8000-000000000001"
        const val CLASS_TRIP_SURVEY = "7e000000-0000-4000-8000-000000000003"
        const val TRIP_DESTINATION = "7e200000-0000-4000-8000-000000000001"
        const val LENA_GROUP = "7e400000-0000-4000-8000-000000000001"
        const val PHOTOS_REQUEST = "7e600000-0000-4000-8000-000000000001"
        const val LENA_PHOTOS = "7e700000-0000-4000-8000-000000000001"
        const val JONAS_PHOTOS = "7e700000-0000-4000-8000-000000000002"
        const val PAUL_THEATRE = "7e700000-0000-4000-8000-000000000003"
        const val RESET_DATA = "7e900000-0000-4000-8000-000000000005"
        /**
         * The two screen classes the system messages start, matched by class name against started
         * intents.
         */
        val SYSTEM_MESSAGE_SCREENS = listOf(SystemMessageActivity_::class.java.name, ChangedPurchasedFeatureActivity_::class.java.name)
    }
}
