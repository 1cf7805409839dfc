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
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.screen.message.creation.CreateMessageActivity
import com.renvirix.presentation.screen.message.creation.MessageContentFragment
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
import java.io.File
import standin.server.StandInServer

/** The messages tab and writing messages, from the launcher with the seeded teacher and parent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class MessagesComposeTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    private companion object {
        const val LENA = "d1000000-0000-4000-8000-000000000001"
    }

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    private fun Activity.waitForTexts(vararg wanted: String) =
        waitFor("${wanted.toList()} in ${texts(this)}") { texts(this).containsAll(wanted.toList()) }

    /** The view with [id] in the list row that shows [topic]. */
    private fun Activity.rowAction(topic: String, id: Int): View {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == topic -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var row = find(window.decorView) ?: throw AssertionError("no '$topic' in ${texts(this)}")
        while (row.id != R.id.sl_swipe) row = row.parent as View
        return row.findViewById(id)
    }

    /** Taps "New message" on the tab and picks the kind titled [kind]: the writing screen that opens. */
    private fun MainActivity.newMessage(kind: Int): CreateMessageActivity {
        tapText(this, app.getString(R.string.msg_new_message))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == app.getString(kind) }
        list.performItemClick(null, index, 0)
        waitFor("the writing screen") { shadowOf(app).peekNextStartedActivity() != null }
        val compose = Robolectric.buildActivity(CreateMessageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor("the first step") { compose.findViewById<View?>(R.id.toolbar) != null }
        return compose
    }

    private fun Activity.type(id: Int, text: String) {
        findViewById<TextView>(id).text = text
        idle()
    }

    private fun Activity.menuItem(id: Int): MenuItem =
        findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)

    /** Taps the toolbar action [id] (it must be enabled). */
    private fun Activity.tapMenu(id: Int) {
        assertTrue("${menuItem(id).title} enabled", menuItem(id).isEnabled)
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        idle()
    }

    /** Taps the clickable row whose text contains [text] (a recipient row). */
    private fun Activity.tapRowWith(text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString().contains(text) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var row = find(window.decorView) ?: throw AssertionError("no '$text' in ${texts(this)}")
        while (!row.isClickable || row is CheckBox) row = row.parent as View
        row.performClick()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The message the server holds with [topic]. */
    private fun sent(topic: String): JsonObject =
        waitForRow("Messages") { it.get("topic")?.asString == topic }

    private fun waitForRow(table: String, match: (JsonObject) -> Boolean): JsonObject {
        var row: JsonObject? = null
        waitFor("a $table row") { row = server.rows(table).firstOrNull(match); row != null }
        return row!!
    }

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
        assertFalse(texts(main).contains("Concert rehearsal on Friday"))

        main.rowAction("Swimming lessons start next week", R.id.rl_done_message).performClick()
        waitFor("the message moved to done") { !texts(main).contains("Swimming lessons start next week") }
        val mark = server.rows("_UserState").single { it.get("rowId").asString == "71000000-0000-4000-8000-000000000001" }
        assertTrue(mark.getAsJsonObject("fields").get("isDone").asBoolean)

        tapText(main, app.getString(R.string.msg_message_done))
        main.waitForTexts("Swimming lessons start next week")
        assertFalse(texts(main).contains("School trip to the zoo"))
    }

    @Test
    fun parentSeesWhatTheTeachersSentForTheChild() {
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        main.waitForTexts(
            "Swimming lessons start next week", "School trip to the zoo", "Absence",
            "Created by: Anna Berger", app.getString(R.string.msg_book_slot),
        )
        assertFalse(texts(main).contains("Concert rehearsal on Friday"))
        assertEquals(2, server.rows("MessageRelatedPupils").count { it.get("messageId").asString == "71000000-0000-4000-8000-000000000001" })
    }

    @Test
    fun teacherWritesAMessageWithAFileToAChosenPupil() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        main.waitForTexts("Swimming lessons start next week")
        val compose = main.newMessage(R.string.msg_kind_usual)

        compose.type(R.id.re_message, "We visit the town library on Thursday.")
        assertFalse("no topic yet", compose.menuItem(R.id.action_next).isEnabled)
        compose.type(R.id.et_topic, "Library visit")
        val file = File(app.cacheDir, "reading-list.txt").apply { writeText("Three books each") }
        val content = compose.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as MessageContentFragment
        content.viewModel.onAttachmentsChanged(arrayListOf(AttachmentFile(file.path, file.length(), file.name)))
        compose.waitForTexts("Attachments (1): reading-list.txt")
        compose.tapMenu(R.id.action_next)

        compose.waitForTexts("Parents of Lena Huber", "Parents of Jonas Klein")
        assertFalse("no recipient yet", compose.menuItem(R.id.action_send).isEnabled)
        compose.tapRowWith("Lena Huber")
        compose.tapMenu(R.id.action_send)
        waitFor("the message sent") { compose.isFinishing }

        val message = sent("Library visit")
        assertEquals(listOf(LENA), recipientsOf(message))
        assertTrue(server.fileKeys().toString(), server.fileKeys().any { it.contains(message.get("id").asString) })
        main.waitForTexts("Library visit")
    }
}
