package com.renvirix.conversations

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.utils.FileUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import standin.server.StandInServer
import java.time.Duration

/** The Chats tab and its jobs, from the launcher with the seeded teacher and parent. */
@RunWith(RobolectricTestRunner::class)
class ConversationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /** Signs in, picks [item] and opens the Chats tab. */
    private fun chats(email: String, password: String, item: String): MainActivity {
        val main = TestBackend.openClass(email, password, item)
        main.btmNavigationBar.selectedItemId = R.id.tab_conversations
        return main
    }

    private fun <T : Activity> next(): T {
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun member(conversation: String, userId: String) = server.rows("ConversationUsers")
        .first { it["conversationId"].asString == conversation && it["userId"].asString == userId }

    @Test
    fun chatsTabListsSearchesAndPinsTheSchoolsChatsWithTheUnreadBadge() {
        val main = chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        val topics = listOf("Reading homework", "Class trip to the zoo", "Class chat 1A", "Sports day planning")
        waitFor("the teacher's chats") { texts(main).containsAll(topics) }
        waitFor("the unread badge") { main.btmNavigationBar.getBadge(R.id.tab_conversations) != null }

        val search = main.findViewById<EditText>(R.id.etSearch)
        search.setText("zoo")
        waitFor("the search result") { texts(main).contains("Class trip to the zoo") && !texts(main).contains("Reading homework") }
        search.setText("no such chat")
        waitFor("the empty search") { texts(main).contains(app.getString(R.string.conversations_not_found)) }
        search.setText("")

        // A long press pins the class chat: it comes first, for this user only.
        waitFor("the whole list") { texts(main).containsAll(topics) }
        val list = main.findViewById<RecyclerView>(R.id.rvItems)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performLongClick()
        waitFor("the pinned chat on top") { texts(main).indexOf("Class chat 1A") < texts(main).indexOf("Reading homework") }
        assertTrue(texts(main).contains(app.getString(R.string.conversations_pinned) + "\n01.10.2025"))
        assertTrue(member(CLASS_CHAT, TestBackend.TEACHER_ID)["pinned"].asBoolean)
    }

    @Test
    fun parentSeesTheChatsTheyBelongToAlsoThroughTheClass() {
        val parent = chats(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        waitFor("the parent's chats") { texts(parent).containsAll(listOf("Reading homework", "Class trip to the zoo", "Class chat 1A")) }
        assertFalse(texts(parent).contains("Sports day planning"))
        waitFor("the unread badge") { parent.btmNavigationBar.getBadge(R.id.tab_conversations) != null }
    }

    /** The chat of [topic], opened from the Chats tab. */
    private fun openChat(main: MainActivity, topic: String): Activity {
        waitFor("'$topic' in the list") { texts(main).contains(topic) }
        TestBackend.tapText(main, topic)
        return next()
    }

    /** The view [id] of the message showing [text] (its bubble holds its actions). */
    private fun Activity.messageView(text: String, id: Int): View {
        waitFor("the message '$text'") { texts(this).contains(text) }
        var view: View = findText(window.decorView, text)!!
        while (view.id != R.id.llBubble) view = view.parent as View
        return view.findViewById(id)
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** Writes [text] and sends it; waits until the chat shows it (and the field is empty again). */
    private fun Activity.write(text: String) {
        val field = findViewById<RichEditor>(R.id.reAnswer)
        field.setText(text)
        // The send button takes one tap in 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        findViewById<View>(R.id.btnSend).performClick()
        waitFor("'$text' sent") { field.text.isNullOrEmpty() && texts(this).contains(text) }
    }

    /** Taps the button [which] of the dialog that shows [text]. */
    private fun Activity.dialogButton(text: String, which: Int) {
        waitFor("the dialog '$text'") { ShadowDialog.getLatestDialog()?.isShowing == true && texts(this).contains(text) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    }

    private fun message(content: String) = server.rows("ConversationMessages").firstOrNull { it["content"]?.takeUnless { c -> c.isJsonNull }?.asString?.contains(content) == true }

    @Test
    fun chatShowsTheMessagesAndTheTeacherSendsRepliesEditsAndDeletesOwnMessages() {
        val chat = openChat(chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A"), "Class trip to the zoo")
        waitFor("the messages") {
            texts(chat).containsAll(listOf("Dear parents, our trip to the zoo is on Friday. The plan is attached.",
                "Thanks! What should Lena bring?", app.getString(R.string.conversation_new_messages), "File: trip-plan.txt"))
        }
        // Reading marked the chat read for the teacher.
        waitFor("the chat marked read") { !member(TRIP, TestBackend.TEACHER_ID)["hasUnreadMessages"].asBoolean }

        // An empty message cannot be sent.
        assertFalse(chat.findViewById<View>(R.id.btnSend).isEnabled)
        chat.write("See you on Friday")
        assertEquals(TestBackend.TEACHER_ID, message("See you on Friday")!!["createdBy"].asString)

        // A long press offers to reply; the answer quotes the message.
        chat.messageView("Thanks! What should Lena bring?", R.id.llBubble).performLongClick()
        waitFor("the message's options") { shadowOf(app).latestListPopupWindow?.isShowing == true }
        shadowOf(app).latestListPopupWindow.performItemClick(1)
        chat.write("A packed lunch and rain gear.")
        waitFor("the answer") { texts(chat).contains("Markus Huber: Thanks! What should Lena bring?") }
        assertEquals("cd000000-0000-4000-8000-000000000002", message("A packed lunch")!!["inReplyToId"].asString)

        // The teacher edits and deletes their own messages.
        chat.messageView("See you on Friday", R.id.tvEdit).performClick()
        chat.write("See you on Friday at 8")
        assertNotNull(message("See you on Friday at 8")!!["editedAt"])
        val answerId = message("A packed lunch")!!["id"].asString
        chat.messageView("A packed lunch and rain gear.", R.id.tvDelete).performClick()
        chat.dialogButton(app.getString(R.string.you_going_to_delete_message), AlertDialog.BUTTON_POSITIVE)
        waitFor("the deleted message") { texts(chat).contains(app.getString(R.string.conversation_message_deleted)) }
        assertFalse(texts(chat).contains("A packed lunch and rain gear."))
        assertTrue(server.row("ConversationMessages", answerId)!!["content"].isJsonNull)
    }

    @Test
    fun parentTranslatesAMessageOnceTheSchoolAllowsTranslations() {
        val main = chats(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        var chat = openChat(main, "Reading homework")
        val text = "Wonderful! Here is the next reading list."
        chat.messageView(text, R.id.tvTranslate).performClick()
        chat.dialogButton(app.getString(R.string.translation_deactivated_by_school_administrator), AlertDialog.BUTTON_NEUTRAL)
        chat.finish()

        server.update("Schools", SCHOOL, JsonObject().apply { addProperty("areTranslationsAllowed", true) })
        chat = openChat(main, "Reading homework")
        chat.messageView(text, R.id.tvTranslate).performClick()
        chat.dialogButton(app.getString(R.string.translation_and_privacy_short_message), AlertDialog.BUTTON_POSITIVE)
        waitFor("the translation") { texts(chat).contains("[en] $text") }
        chat.messageView("[en] $text", R.id.tvTranslate).performClick()
        waitFor("the original") { texts(chat).contains(text) }
    }

    @Test
    fun teacherPreviewsDownloadsDeletesAndSendsFilesOfAChat() {
        val chat = openChat(chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A"), "Class trip to the zoo") as AppCompatActivity
        waitFor("the message's file") { texts(chat).contains("File: trip-plan.txt") }
        TestBackend.tapText(chat, "File: trip-plan.txt")
        waitFor("the file's preview") { texts(chat).containsAll(listOf("trip-plan.txt", "1 / 1")) }
        val toolbar = chat.findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.action_download, 0)
        // The file comes into the chat's folder, and a copy into the device's downloads.
        val downloaded = File(FileUtils.getConversationDir(app, TRIP), "trip-plan.txt")
        waitFor("the download") { ShadowToast.getTextOfLatestToast() != null && downloaded.isFile }
        assertTrue(downloaded.readText().startsWith("Class trip to the zoo"))

        // The teacher (an admin) deletes the file; the preview closes with its last file.
        toolbar.menu.performIdentifierAction(R.id.action_delete, 0)
        chat.dialogButton(app.getString(R.string.dialog_delete_file_message), AlertDialog.BUTTON_POSITIVE)
        waitFor("the chat without the file") { !texts(chat).contains("File: trip-plan.txt") && texts(chat).contains("Thanks! What should Lena bring?") }
        assertTrue(server.row("ConversationAttachments", "ce000000-0000-4000-8000-000000000001")!!["deleted"].asBoolean)

        // Attaching: a program file is refused, a text file goes to the send screen and is sent with a text.
        fun attach(name: String) {
            waitFor("no file picker") { chatFragment(chat).childFragmentManager.findFragmentByTag("AddFileBottomSheetDialog") == null }
            chat.findViewById<View>(R.id.ivAddFile).performClick()
            waitFor("the file picker") { chatFragment(chat).childFragmentManager.findFragmentByTag("AddFileBottomSheetDialog") != null }
            val sheet = chatFragment(chat).childFragmentManager.findFragmentByTag("AddFileBottomSheetDialog")!!
            val file = File(app.cacheDir, name).apply { writeText("Hat, boots, lunch box") }
            @Suppress("UNCHECKED_CAST")
            val callback = AddFileBottomSheetDialog::class.java.getDeclaredField("callback").apply { isAccessible = true }
                .get(sheet) as (List<AddFileBottomSheetDialog.FileItem>) -> Unit
            (sheet as DialogFragment).dismiss()
            callback(listOf(AddFileBottomSheetDialog.FileItem(file.path, name)))
        }
        attach("setup.exe")
        chat.dialogButton(app.getString(R.string.files_not_supported), AlertDialog.BUTTON_NEUTRAL)
        attach("packing-list.txt")
        waitFor("the send screen") { texts(chat).contains("File: packing-list.txt") }
        chat.findViewById<EditText>(R.id.etMessage).setText("The packing list")
        chat.findViewById<View>(R.id.btnSend).performClick()
        waitFor("the file message in the chat") {
            chat.findViewById<View>(R.id.etMessage) == null && texts(chat).containsAll(listOf("The packing list", "File: packing-list.txt"))
        }
        val sent = server.rows("ConversationAttachments").single { it["name"].asString == "packing-list.txt" }
        assertEquals("Hat, boots, lunch box", String(server.fileContent("conversations/" + sent["id"].asString)!!))
    }

    private fun chatFragment(chat: Activity) =
        (chat as AppCompatActivity).supportFragmentManager.findFragmentByTag("ConversationChatFragment")!!

    companion object {
        const val SCHOOL = "5c000000-0000-4000-8000-000000000001"
        const val TRIP = "cc000000-0000-4000-8000-000000000001"
        const val READING = "cc000000-0000-4000-8000-000000000002"
        const val CLASS_CHAT = "cc000000-0000-4000-8000-000000000003"
    }
}
